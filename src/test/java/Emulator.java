import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs Mid in MicroEmulator with no window, as org.microemu.app.Headless does, and waits on what it shows */
final class Emulator {

	/** The running Mid; started again when an earlier test has ended it */
	static Mid mid() {
		// A test that chose Exit leaves no Mid running, so a new one is started.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof Mid)) {
			Headless.main(new String[] { "--usesystemclassloader", "Mid" });
		}
		return (Mid) MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current() {
		return Display.getDisplay(mid()).getCurrent();
	}

	static void await(String what, BooleanSupplier done) {
		// Polls every 10 ms for at most 20 seconds; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The list on screen once its title shows */
	static List list(String title) {
		await(title, () -> current() instanceof List && title.equals(((List) current()).getTitle()));
		return (List) current();
	}

	/** The main menu, leaving a game that is still on */
	static List mainMenu() {
		PokerCanvas canvas = mid().game;
		if (canvas.field != null) {
			// Leaves the game directly, not through its keys, so the menu returns whatever state
			// the game is in.
			canvas.returnToMenu();
		}
		return list("Texas Hold'em");
	}

	/** Picks an item of the list on screen, as the device's select key does */
	static void choose(List list, int index) {
		list.setSelectedIndex(index, true);
		// commandAction takes the canvas lock, so this waits for any frame in progress to finish.
		mid().game.commandAction(List.SELECT_COMMAND, list);
	}

	/** A new game at the level, once the human's first turn has come */
	static PlayField humanTurn(int level) {
		choose(mainMenu(), level);
		// The field is read right after the choice, before the frame thread can end the game.
		PlayField field = mid().game.field;
		await("the human's turn", () -> field.menu.active);
		return field;
	}

	/** Presses and releases keys, by game action */
	static void keys(PokerCanvas canvas, int... actions) {
		for (int action : actions) {
			int code = canvas.getKeyCode(action);
			// Both calls are needed: the canvas acts on the release only after a press it received
			// itself.
			canvas.keyPressed(code);
			canvas.keyReleased(code);
		}
	}
}
