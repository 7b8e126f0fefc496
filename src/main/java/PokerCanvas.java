/*
 * Runs the game screen: start loads the images, builds the main menu and options lists and starts
 * a frame thread. While a PlayField exists and the canvas is shown, each loop advances the field
 * by the time since the last loop, steps the message ticker and repaints, then sleeps 40 ms. Menu
 * choices create or drop the field, keys go to it, and the ticker draws over it. The frame loop,
 * paint, commandAction, returnToMenu and the key handlers all lock the canvas, so the field is
 * only replaced or cleared between frames. start must run first, since it sets the display and
 * lists.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;

/**
 *  The game screen: main menu, options, frame thread, ticker, sound and vibration
 */
public final class PokerCanvas extends Canvas implements Runnable, CommandListener {

	public static final int CHIP_SOUND = 0, WIN_SOUND = 1, CARD_SHUFFLE_SOUND = 2;
	/**
	 * Sound s reads the pair at 2s and 2s + 1, so WIN_SOUND plays note 96 for 400 ms.
	 */
	private static final int[] tones = { 84, 60, 96, 400, 60, 150 };    // note, ms for each sound
	private static final Random random = new Random();

	/**
	 * startScroll sets it, and scrollLoop keeps it true until the queue is empty and the last
	 * message's time is up.
	 */
	public boolean scrolling = false;
	private Mid midlet = null;
	private Display display = null;
	private List menu = null;
	private List options = null;
	private Image[] images = null;
	public PlayField field = null;
	private boolean running = false;
	private boolean soundOn = true;
	private boolean vibrationOn = true;
	/**
	 * Text and its Integer duration alternate, so each message takes two elements and is removed
	 * in pairs.
	 */
	private Vector messages = new Vector();
	private String message = null;
	/**
	 * Time window of the message on show: scrollLoop ends it at messageEnd, and paint scrolls a
	 * wide message across this window.
	 */
	private long messageStart = 0, messageEnd = 0;
	/**
	 * Key last pressed on this canvas; it goes back to 0 once its release has been passed on.
	 */
	private int pressedKey = 0;

	public PokerCanvas() {
		super();
	}

	/**
	 * n must be positive, as Random.nextInt throws otherwise; the result runs from 0 to n - 1.
	 */
	public static int randomBelow(int n) {
		return random.nextInt(n);
	}

	public final void start(Mid mid) {
		midlet = mid;
		display = Display.getDisplay(mid);
		String[] names = { "/menu.png", "/counter.png", "/chips.png", "/dealer.png",
				"/selector.png", "/ranks.png", "/marker.png", "/cards.png" };
		images = new Image[names.length];
		try {
			for (int i = 0; i < names.length; i++) {
				// PlayField receives these in this order. A failed load ends the loop and is only
				// printed, so the remaining entries stay null.
				images[i] = Image.createImage(names[i]);
			}
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		menu = new List(Phrases.text(0), Choice.IMPLICIT, new String[] { Phrases.text(1),
				Phrases.text(2), Phrases.text(3), Phrases.text(4) }, null);
		menu.setCommandListener(this);
		options = new List(Phrases.text(7), Choice.IMPLICIT, new String[] { optionLabel(0),
				optionLabel(1), Phrases.text(12) }, null);
		options.setCommandListener(this);
		running = true;
		new Thread(this).start();
		display.setCurrent(menu);
	}

	public final void release() {
		// The frame thread stops at its next loop test, after at most one more frame.
		running = false;
	}

	public final synchronized void commandAction(Command c, Displayable d) {
		// Menu items 0 to 2 are the levels, passed to PlayField, and 3 is Exit. In options, item 2
		// returns to the game with the field kept, while 0 and 1 toggle sound and vibration.
		int i = ((List) d).getSelectedIndex();
		if (d == menu) {
			if (i < 3) {
				// Drops the last game's queued and current messages.
				messages.removeAllElements();
				message = null;
				field = new PlayField(this, i, images[0], images[1], images[2], images[3],
						images[4], images[5], images[6], images[7]);
				field.tryAdvance();
				display.setCurrent(this);
			} else {
				midlet.quit();
			}
		} else if (i == 2) {
			display.setCurrent(this);
		} else {
			if (i == 0) {
				soundOn = !soundOn;
			} else {
				vibrationOn = !vibrationOn;
			}
			options.set(i, optionLabel(i), null);
		}
	}

	private String optionLabel(int i) {
		if (i == 0) {
			return Phrases.text(soundOn ? 8 : 9);
		}
		return Phrases.text(vibrationOn ? 10 : 11);
	}

	/**
	 * Locked so the frame thread is not mid-update when the field goes.
	 */
	public final synchronized void returnToMenu() {
		field = null;
		display.setCurrent(menu);
	}

	public final void showOptions() {
		display.setCurrent(options);
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (running) {
			long now = System.currentTimeMillis();
			synchronized (this) {
				// Frames pause while another screen is on. Since last still moves on each loop,
				// the game resumes with a 40 ms step rather than the whole time away.
				if (field != null && isShown()) {
					scrollLoop();
					// field is read again because it may have been cleared during update.
					if (!field.update((int) (now - last)) && field != null) {
						// the game is over: won when the human is the last with chips
						Alert alert = new Alert(Phrases.text(0), Phrases.text(field.singleActive ? 5 : 6),
								null, AlertType.INFO);
						alert.setTimeout(3000);
						field = null;
						// The alert shows for three seconds, then the display goes to the menu.
						display.setCurrent(alert, menu);
					}
				}
			}
			last = now;
			repaint();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				System.err.println(e.toString());
			}
		}
	}

	/** Queues a message, shown for its time after those before it */
	public final void startScroll(String text, int ms) {
		messages.addElement(text);
		messages.addElement(new Integer(ms));
		scrolling = true;
	}

	/** Drops the message whose time is up and starts the next */
	public final void scrollLoop() {
		// Example: two 200 ms messages queued at t show as the first until t + 200, then the
		// second from the first call after that.
		long now = System.currentTimeMillis();
		if (message != null && now < messageEnd) {
			return;
		}
		message = null;
		if (messages.size() > 0) {
			message = (String) messages.elementAt(0);
			messageStart = now;
			messageEnd = now + ((Integer) messages.elementAt(1)).intValue();
			messages.removeElementAt(0);
			messages.removeElementAt(0);
		}
		scrolling = message != null;
	}

	protected final synchronized void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0x006000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (field == null) {
			return;
		}
		field.paint(g);
		if (message != null) {
			// a message wider than the table scrolls across it in its time
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			int width = font.stringWidth(message);
			// Centred in 128 px. Wider text moves left from x = 0 to -(width - 128) over its time:
			// width 200, a 1000 ms window and 500 ms shown give -36, and min holds the last
			// position.
			int x = (128 - width) / 2;
			if (width > 128) {
				long shown = Math.min(System.currentTimeMillis() - messageStart, messageEnd - messageStart);
				x = (int) -((width - 128) * shown / (messageEnd - messageStart));
			}
			g.setClip(0, 0, 128, 160);
			g.setColor(0x000000);
			g.fillRect(0, 66, 128, font.getHeight());
			g.setColor(0xFFFFFF);
			g.setFont(font);
			g.drawString(message, x, 66, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected final synchronized void keyPressed(int keyCode) {
		pressedKey = keyCode;
		if (field != null) {
			field.keyPressed(getGameAction(keyCode), keyCode);
		}
	}

	/** Acts on the release of a key pressed here: not of one that chose an item on another screen */
	protected final synchronized void keyReleased(int keyCode) {
		if (field != null && keyCode == pressedKey) {
			pressedKey = 0;
			field.keyReleased(getGameAction(keyCode), keyCode);
		}
	}

	public final void playSound(int sound) {
		if (soundOn) {
			try {
				Manager.playTone(tones[sound * 2], tones[sound * 2 + 1], 100);
			} catch (Exception e) {
				System.err.println(e.toString());
			}
		}
	}

	public final void vibrate(int ms) {
		if (vibrationOn) {
			try {
				display.vibrate(ms);
			} catch (Exception e) {
				System.err.println(e.toString());
			}
		}
	}
}
