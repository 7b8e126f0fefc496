/*
 * Tests HoldemDealer's hand judging. The dealer is given null, a board is written straight into it
 * at the river stage, and Player2 seats are given hole cards. handCategory is expected to number
 * hands from 0, high card, to 9, royal flush. describeWinners fills a Vector with the seats that
 * share the best hand.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** HoldemDealer's judgement of hands: categories, their order, kickers and ties */
public class HandTest {

	private final HoldemDealer dealer = new HoldemDealer(null);

	/** A card as rank and suit, "Th" the ten of hearts */
	static int card(String name) {
		// Suit index shifted left 8, over rank index 0 to 12; for example "Th" gives 2 << 8 | 8 =
		// 520.
		return ("cdhs".indexOf(name.charAt(1)) << 8) | "23456789TJQKA".indexOf(name.charAt(0));
	}

	private void board(String cards) {
		String[] names = cards.split(" ");
		for (int i = 0; i < 5; i++) {
			dealer.board[i] = card(names[i]);
		}
		dealer.stage = HoldemDealer.river;
	}

	private Player2[] seats(String... holes) {
		Player2[] seats = new Player2[holes.length];
		for (int i = 0; i < holes.length; i++) {
			seats[i] = new Player2(null, 0, null, i);
			seats[i].reset();
			seats[i].setCards(card(holes[i].substring(0, 2)), card(holes[i].substring(3)));
		}
		return seats;
	}

	private Vector winners(Player2... seats) {
		Vector winners = new Vector();
		dealer.describeWinners(seats, winners);
		return winners;
	}

	/** Each seat holds the category of its index plus 'lowest'; each beats all below it */
	private void ranked(int lowest, Player2... seats) {
		for (int i = seats.length - 1; i >= 0; i--) {
			assertEquals(lowest + i, dealer.handCategory(seats[i]));
			// Each prefix up to seat i must have seat i as its only winner.
			Vector winners = winners(java.util.Arrays.copyOf(seats, i + 1));
			assertEquals(1, winners.size());
			assertEquals(seats[i], winners.elementAt(0));
		}
	}

	@Test
	public void categoriesFromHighCardToRoyalFlushInOrder() {
		board("Kd 9s 7c 4h 2s");
		ranked(0, seats("Ac 5d", "Qc Qd", "9c 7d", "Kc Ks"));
		board("Th Jh Qh 2c 2d");
		// Ace-high straight, heart flush, queens full of twos, four twos, straight flush to the
		// queen, royal flush.
		ranked(4, seats("Ac Kc", "3h 4h", "Qc Qd", "2h 2s", "9h 8h", "Ah Kh"));
	}

	@Test
	public void kickersDecideAndEqualHandsSplit() {
		// Nines with an ace beat nines with a queen; ace-king-jack beats ace-king-ten.
		board("Kd 9s 7c 4h 2s");
		Player2[] pairs = seats("9c Ad", "9h Qd");
		assertEquals(pairs[0], winners(pairs).elementAt(0));
		Player2[] high = seats("Ac Jd", "Ah Td");
		assertEquals(high[0], winners(high).elementAt(0));
		board("Kd Ks 7c 7h 2s");
		// Both hold kings and sevens; the ace kicker beats the queen.
		Player2[] twoPairs = seats("Qc 3d", "Ac 3c");
		assertEquals(1, winners(twoPairs).size());
		assertEquals(twoPairs[1], winners(twoPairs).elementAt(0));
		board("As Ks Qd Jd 9c");
		assertEquals(2, winners(seats("2c 3c", "2d 3d")).size());
	}

	@Test
	public void aStraightFlushNeedsItsTopCardInTheSuitAndShowsItsCards() {
		board("9h Th Jh Qh Ks");
		// Nine to king is a straight only with the spade king, so 2h 3h make the better hand, a
		// flush, category 5.
		assertEquals(5, dealer.handCategory(seats("2h 3h")[0]));
		board("9h Th Jh Qh 2c");
		Player2 straightFlush = seats("Kh 3d")[0];
		assertEquals(straightFlush, winners(straightFlush).elementAt(0));
		assertEquals(8, straightFlush.best);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 5 }, straightFlush.unitCounts);
	}

	@Test
	public void aHigherSeatAfterTiedLowerOnesRemovesThemAll() {
		board("Kd 9s 7c 4h 2s");
		Player2[] pairs = seats("5c 5d", "5h 5s", "Kc 8d");
		// Two seats tie on fives, and the third seat's kings must replace both.
		assertArrayEquals(new Object[] { pairs[2] }, winners(pairs).toArray());
		board("Kd Ks 7c 4h 2s");
		Player2[] twoPairs = seats("4c 9d", "4d 9c", "7d 3c");
		assertArrayEquals(new Object[] { twoPairs[2] }, winners(twoPairs).toArray());
		board("9d 9s 7c 4h 2s");
		Player2[] kickers = seats("Kc Qd", "Kh Qc", "Ad 3c");
		assertArrayEquals(new Object[] { kickers[2] }, winners(kickers).toArray());
	}

	@Test
	public void onlyTheBestFiveCardsCount() {
		board("9d Ks Qc Jh 2s");
		// Both play nines with K Q J, so the 3 and 4 fall outside the best five.
		assertEquals(2, winners(seats("9c 3d", "9h 4c")).size());
		board("7c 7d 7h 7s 2c");
		Player2[] quads = seats("Kc 3d", "Ac 3h");
		assertArrayEquals(new Object[] { quads[1] }, winners(quads).toArray());
		board("Ah Kh 9h 7h 2c");
		Player2[] flushes = seats("3h 2s", "4h 2d");
		// Each completes the flush, but 4h over 3h decides it as the fifth card.
		assertArrayEquals(new Object[] { flushes[1] }, winners(flushes).toArray());
	}

	@Test
	public void anAcePlaysBelowTheTwoInAStraight() {
		board("Ah 2c 3d 4s 9h");
		// 5c makes ace-to-five, while Kc Qd has only ace-king high.
		Player2[] seats = seats("5c Kd", "Kc Qd");
		assertArrayEquals(new Object[] { seats[0] }, winners(seats).toArray());
		assertEquals(4, seats[0].best);
		assertArrayEquals(new int[] { 5, 3, 2, 1, 0 }, seats[0].unitCounts);
	}
}
