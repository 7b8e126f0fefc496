import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** PlayField, Player2 and ScrollMenu at a table of their own, its frames run here */
public class TableTest {

	private final PokerCanvas canvas = canvas();

	private static PokerCanvas canvas() {
		Emulator.mid();    // a Canvas needs the emulator's device
		return new PokerCanvas();
	}

	/** Frames as PokerCanvas runs them, with the ticker's messages taken as shown */
	private void frames(PlayField table, int count) {
		for (int i = 0; i < count; i++) {
			canvas.scrolling = false;
			// 40 ms, as the frame thread passes per frame.
			table.update(40);
		}
	}

	/** A new table; seat 'poor' has only 'funds' chips */
	private PlayField table(int poor, int funds) {
		// Level 1 with no images; nothing is painted here.
		PlayField table = new PlayField(canvas, 1, null, null, null, null, null, null, null, null);
		table.tryAdvance();
		// Set before the blinds are posted, so a short seat posts from this amount.
		table.slots[poor].funds = funds;
		// seat 0 deals, 1 and 2 post the blinds, 3 is first to act
		frames(table, 3);
		return table;
	}

	private PlayField table() {
		return table(0, 2000);
	}

	private int chips(PlayField table) {
		int chips = 0;
		for (int i = 0; i < 4; i++) {
			chips += table.slots[i].funds + table.slots[i].spent;
		}
		return chips;
	}

	/** A table at the river with these bets and funds; a null hole folded */
	private PlayField river(String board, String[] holes, int[] bets, int[] funds) {
		PlayField table = table();
		for (int i = 0; i < 5; i++) {
			table.dealer.board[i] = HandTest.card(board.split(" ")[i]);
		}
		table.dealer.stage = HoldemDealer.river;
		for (int i = 0; i < 4; i++) {
			Player2 seat = table.slots[i];
			seat.spent = bets[i];
			seat.funds = funds[i];
			if (holes[i] == null) {
				// State 0 marks a seat that has folded.
				seat.state = 0;
			} else {
				seat.setCards(HandTest.card(holes[i].substring(0, 2)), HandTest.card(holes[i].substring(3)));
			}
		}
		table.resolveRound();
		return table;
	}

	/** The payout, three seconds after the river's round ends */
	private void payOut(PlayField... tables) throws InterruptedException {
		// Just over the three seconds the payout waits.
		Thread.sleep(3100);
		for (PlayField table : tables) {
			frames(table, 1);
		}
	}

	@Test
	public void dealingGivesTwoCardsEachThenFlopTurnAndRiver() {
		PlayField table = table();
		Set<Integer> cards = new HashSet<Integer>();
		for (int i = 0; i < 4; i++) {
			cards.add(table.slots[i].cards[0]);
			cards.add(table.slots[i].cards[1]);
		}
		// -1 marks a slot with no card.
		assertFalse(cards.contains(-1));
		for (int shown = 3; shown <= 5; shown++) {
			// Ending the betting round lets one frame deal the next street.
			table.resolveRound();
			frames(table, 1);
			for (int i = 0; i < 5; i++) {
				assertEquals(i < shown, table.dealer.board[i] != -1);
			}
		}
		for (int i = 0; i < 5; i++) {
			cards.add(table.dealer.board[i]);
		}
		// Eight hole cards and five on the board, all different.
		assertEquals(13, cards.size());
	}

	@Test
	public void theBestHandTakesThePotAndATieSplitsIt() throws InterruptedException {
		PlayField best = river("Kd 9s 7c 4h 2s", new String[] { "Ac Qd", "9c 8d", "Kc Ks", "3c 5d" },
				new int[] { 100, 100, 100, 100 }, new int[] { 1900, 1900, 1900, 1900 });
		PlayField tie = river("As Ks Qd Jd 9c", new String[] { "2c 3c", "2d 3d", null, null },
				new int[] { 100, 100, 100, 100 }, new int[] { 1900, 1900, 1900, 1900 });
		payOut(best, tie);
		assertEquals(2300, best.slots[2].funds);
		assertEquals(1900, best.slots[0].funds);
		assertEquals(2100, tie.slots[0].funds);
		assertEquals(2100, tie.slots[1].funds);
		assertEquals(1900, tie.slots[2].funds);
	}

	@Test
	public void aShortAllInWinsOnlyWhatItMatched() throws InterruptedException {
		PlayField table = river("Kd 9s 7c 4h 2s", new String[] { "Kc Ks", "9c 9d", "Ac Qd", null },
				new int[] { 500, 1000, 1500, 50 }, new int[] { 0, 0, 1000, 1950 });
		payOut(table);
		assertEquals(1550, table.slots[0].funds);
		assertEquals(1000, table.slots[1].funds);
		assertEquals(1500, table.slots[2].funds);    // the 500 nobody could call comes back
		assertEquals(1950, table.slots[3].funds);
		assertTrue(table.slots[1].ready);    // the last contested pot's winner stays marked
	}

	@Test
	public void theLastSeatInTakesThePot() {
		PlayField table = table();
		table.slots[3].fold();
		table.slots[0].fold();
		table.slots[1].fold();
		// Blinds of 25 and 50: the big blind gets its own 50 back plus 25, so 1950 + 75 = 2025.
		assertEquals(2025, table.slots[2].funds);
		// Four seats of 2000; no chip is made or lost.
		assertEquals(8000, chips(table));
	}

	@Test
	public void aRoundEndsWhenAllHaveMatchedOrAreAllInAfterTheBigBlindsOption() {
		// Seat 1 posts 25 of its 30 as the small blind.
		PlayField table = table(1, 30);
		table.slots[3].call();
		table.slots[0].call();
		table.slots[1].call();    // all in for 30 of the 50
		assertEquals(0, table.slots[1].funds);
		frames(table, 1);
		assertEquals(2, table.slots[2].state);    // the big blind's option
		assertEquals(HoldemDealer.preflop, table.dealer.stage);
		table.slots[2].check();
		frames(table, 1);
		assertEquals(HoldemDealer.flop, table.dealer.stage);
	}

	@Test
	public void aShortStackPostsWhatItHasForABlind() {
		PlayField small = table(1, 10);
		// 10 is below the 25 small blind, so all 10 goes in.
		assertEquals(0, small.slots[1].funds);
		assertEquals(10, small.slots[1].spent);
		PlayField big = table(2, 30);
		assertEquals(0, big.slots[2].funds);
		assertEquals(30, big.slots[2].spent);
	}

	@Test
	public void withNoMoreBettingTheBoardRunsOutToTheShowdown() throws InterruptedException {
		// Seat 1 holds 5000, so the total is 3 × 2000 + 5000 = 11000.
		PlayField table = table(1, 5000);
		table.slots[3].fold();
		table.slots[0].allIn();
		table.slots[1].call();
		table.slots[2].fold();   // seat 1 alone with chips, nothing to call
		// Enough frames to deal the flop, turn and river with no betting.
		frames(table, 8);
		assertEquals(HoldemDealer.river, table.dealer.stage);
		assertNotEquals(-1, table.dealer.board[4]);
		payOut(table);
		assertEquals(11000, chips(table));
	}

	private void keys(ScrollMenu menu, int... actions) {
		menu.activate();
		for (int action : actions) {
			// Calls the menu directly, key code 0, bypassing the canvas's press-and-release check.
			menu.onKeyReleased(action, 0);
		}
	}

	@Test
	public void theMenuSkipsWhatItDoesNotShow() {
		// a bet to call: no Check, so Right from All-in comes to Raise
		PlayField table = table();
		keys(table.menu, Canvas.DOWN, Canvas.RIGHT, Canvas.FIRE);
		assertEquals(1, table.menu.state);
		// nothing to call: no Call, so Left from Options comes to Fold
		table = table();
		table.slots[0].spent = table.pendingAmount;
		keys(table.menu, Canvas.DOWN, Canvas.LEFT, Canvas.LEFT, Canvas.FIRE);
		assertFalse(table.slots[0].isActive());
		// the bet is all the human has: no Raise, so Left from Close comes to All-in
		table = table(0, 30);
		keys(table.menu, Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.FIRE);
		assertEquals(0, table.slots[0].funds);
		assertEquals(30, table.slots[0].spent);
	}

	@Test
	public void theTickerShowsMessagesOneAfterAnother() throws InterruptedException {
		canvas.startScroll("one", 200);
		canvas.startScroll("two", 200);
		assertTrue(canvas.scrolling);
		// Starts "one"; after 250 ms it has given way to "two", and after another 250 ms the queue
		// is empty.
		canvas.scrollLoop();
		Thread.sleep(250);
		canvas.scrollLoop();
		assertTrue(canvas.scrolling);
		Thread.sleep(250);
		canvas.scrollLoop();
		assertFalse(canvas.scrolling);
	}
}
