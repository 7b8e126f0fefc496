/*
 * Plays Mid in MicroEmulator as a player would. Emulator helpers choose list items, press keys by
 * game action and poll the display or the field until the frame thread has moved it on. Most tests
 * start a new game from the main menu, leaving any game still on. Tests that change seats or bets
 * by hand lock the canvas, so no frame runs in the middle. exitEndsTheMidlet ends the MIDlet, and
 * Emulator.mid starts it again for any test run after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs as a player meets them: Mid in MicroEmulator, its frame thread and its keys */
public class GameTest {

	@Test
	public void startShowsTheMainMenu() {
		assertNotNull(Emulator.mid().game);
		List menu = Emulator.mainMenu();
		// Three levels, then Exit.
		assertEquals(4, menu.size());
		assertEquals("Easy", menu.getString(0));
		assertEquals("Exit", menu.getString(3));
	}

	@Test
	public void aNewGameSeatsFourAndPostsTheBlinds() {
		// Item 2 is Hard, so every seat should report level 2.
		Emulator.choose(Emulator.mainMenu(), 2);
		PlayField field = Emulator.mid().game.field;
		Emulator.await("the table", () -> Emulator.current() instanceof PokerCanvas);
		assertEquals(4, field.slots.length);
		for (int i = 0; i < 4; i++) {
			assertEquals(2000, field.slots[i].funds);
			assertEquals(2, field.slots[i].level);
		}
		// the dealer is seat 0: seats 1 and 2 post the blinds
		Emulator.await("the blinds", () -> field.slots[2].spent == 50);
		// Blinds of 25 and 50 come out of 2000 each; the 50 is what the others must match.
		assertEquals(1975, field.slots[1].funds);
		assertEquals(1950, field.slots[2].funds);
		assertEquals(50, field.pendingAmount);
	}

	/** One action from the menu at the human's first turn; the turn then passes to seat 1 */
	private Player2 act(boolean check, int... keys) {
		PlayField field = Emulator.humanTurn(0);
		PokerCanvas canvas = Emulator.mid().game;
		Player2 human = field.slots[0];
		// Locked so the frame thread cannot act between the change and the keys.
		synchronized (canvas) {
			if (check) {    // nothing left to call
				// Chips move from funds to spent, so the human's total stays 2000.
				human.funds -= field.pendingAmount;
				human.spent = field.pendingAmount;
			}
			Emulator.keys(canvas, keys);
			assertFalse(field.menu.active);
		}
		Emulator.await("seat 1's turn", () -> field.slots[1].state == 2);
		return human;
	}

	@Test
	public void theMenuFoldsChecksCallsAndGoesAllIn() {
		// Fire takes the first item, Fold. As dealer, the human posted nothing, so funds stay
		// 2000.
		Player2 human = act(false, Canvas.FIRE);
		assertFalse(human.isActive());
		assertEquals(2000, human.funds);

		human = act(true, Canvas.DOWN, Canvas.RIGHT, Canvas.FIRE);
		int bet = human.spent;
		assertEquals(2000, human.funds + bet);
		assertEquals(bet, Emulator.mid().game.field.pendingAmount);
		assertTrue(human.isActive());

		// Right then Fire calls the pending bet.
		human = act(false, Canvas.RIGHT, Canvas.FIRE);
		assertEquals(Emulator.mid().game.field.pendingAmount, human.spent);
		assertEquals(2000 - human.spent, human.funds);

		// Down then Fire puts all 2000 in, which becomes the bet to match.
		human = act(false, Canvas.DOWN, Canvas.FIRE);
		assertEquals(0, human.funds);
		assertEquals(2000, human.spent);
		assertEquals(2000, Emulator.mid().game.field.pendingAmount);
	}

	@Test
	public void raiseSlidesWhileRightIsHeld() throws InterruptedException {
		PlayField field = Emulator.humanTurn(0);
		PokerCanvas canvas = Emulator.mid().game;
		int bet = field.pendingAmount;
		// Opens the raise slider: the menu closes, then becomes active again as the slider.
		Emulator.keys(canvas, Canvas.DOWN, Canvas.RIGHT, Canvas.FIRE);
		assertEquals(1, field.menu.state);
		Emulator.await("the slider", () -> field.menu.active);
		int right = canvas.getKeyCode(Canvas.RIGHT);
		canvas.keyPressed(right);
		Thread.sleep(150);
		canvas.keyReleased(right);
		canvas.paint(javax.microedition.lcdui.Image.createImage(176, 176).getGraphics());
		Emulator.keys(canvas, Canvas.FIRE);
		Player2 human = field.slots[0];
		// bet + 50 is where the slider starts, so holding Right must have moved it past that.
		assertTrue(human.spent > bet + 50);
		assertEquals(human.spent, field.pendingAmount);
		assertEquals(2000, human.funds + human.spent);
		Emulator.await("seat 1's turn", () -> field.slots[1].state == 2);
	}

	@Test
	public void theSliderRaisesFromChipsAlreadyIn() {
		PlayField field = Emulator.humanTurn(0);
		PokerCanvas canvas = Emulator.mid().game;
		Player2 human = field.slots[0];
		synchronized (canvas) {    // 1000 in, 1000 left, 1200 to match: the slider runs from 1250 to 2000
			human.funds = 1000;
			human.spent = 1000;
			field.pendingAmount = 1200;
			Emulator.keys(canvas, Canvas.DOWN, Canvas.RIGHT, Canvas.FIRE);
			field.menu.activate();
			field.menu.onKeyDown(Canvas.RIGHT);
			field.menu.updateScroll(184);    // the knob halfway
			canvas.paint(javax.microedition.lcdui.Image.createImage(176, 176).getGraphics());
			Emulator.keys(canvas, Canvas.FIRE);
		}
		// The raise moves 600 more from funds: 1000 + 600 spent and 1000 - 600 left.
		assertEquals(1600, human.spent);
		assertEquals(1600, field.pendingAmount);
		assertEquals(400, human.funds);
	}

	@Test
	public void aComputerPlayerActsWithinItsDelay() {
		Emulator.choose(Emulator.mainMenu(), 1);
		Player2 first = Emulator.mid().game.field.slots[3];    // the seat after the big blind
		Emulator.await("seat 3's turn", () -> first.state == 2);
		long start = System.currentTimeMillis();
		Emulator.await("seat 3's action", () -> first.state != 2);
		long took = System.currentTimeMillis() - start;
		// The computer's action must come between 900 and 2500 ms after its turn starts.
		assertTrue("took " + took, took >= 900 && took < 2500);
		assertEquals(2000, first.funds + first.spent);
		int bet = Emulator.mid().game.field.pendingAmount;
		// folds, calls the big blind or raises
		assertTrue(first.state == 0 && first.spent == 0 || first.spent == 50 || first.spent > 50 && first.spent == bet);
	}

	@Test
	public void optionsGoBackToTheGameAndCloseLeavesIt() {
		PlayField field = Emulator.humanTurn(0);
		PokerCanvas canvas = Emulator.mid().game;
		int funds = field.slots[0].funds;
		// Right, Right, Fire opens Options from the human's menu.
		Emulator.keys(canvas, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
		List options = Emulator.list("Options");
		Emulator.choose(options, 0);
		// Sound starts on, so item 0 now reads off, and it stays off for later games in this
		// MIDlet.
		assertEquals("Sound off", options.getString(0));
		Emulator.choose(options, 2);
		Emulator.await("the game", () -> Emulator.current() == canvas);
		Emulator.await("the menu again", () -> field.menu.active);
		assertEquals(funds, field.slots[0].funds);
		// Six Rights reach Close, which drops the field and shows the main menu.
		Emulator.keys(canvas, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
		assertNull(canvas.field);
		Emulator.list("Texas Hold'em");
	}

	/** Ends the first hand with seat 'last' (yet to act) the only one in it and the others out of chips */
	private String gameOver(int last) {
		PlayField field = Emulator.humanTurn(0);
		// Funds are zeroed and folds made in one locked step, so no frame sees half of the change.
		synchronized (Emulator.mid().game) {
			for (int i = 0; i < 4; i++) {
				if (i != last) {
					field.slots[i].funds = 0;
				}
				if (i != last && field.slots[i].isActive()) {
					field.slots[i].fold();
				}
			}
		}
		Emulator.await("the end", () -> Emulator.current() instanceof Alert);
		String said = ((Alert) Emulator.current()).getString();
		// Waits out the alert, so the next game starts from the menu.
		Emulator.list("Texas Hold'em");
		return said;
	}

	@Test
	public void theGameEndsWonOrLost() {
		// The human last in wins; with seat 2 last in, the human has lost.
		assertEquals("You won the game!", gameOver(0));
		assertEquals("You lost the game.", gameOver(2));
	}

	@Test
	public void exitEndsTheMidlet() {
		Mid mid = Emulator.mid();
		// Item 3 is Exit. The test expects Mid to drop its canvas and the emulator's current
		// MIDlet to change.
		Emulator.choose(Emulator.mainMenu(), 3);
		assertNull(mid.game);
		assertNotSame(mid, MIDletBridge.getCurrentMIDlet());
	}
}
