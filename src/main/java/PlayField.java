/*
 * Runs a four-seat Texas hold'em table: update is a per-frame state machine that posts blinds,
 * deals each street, passes the turn between seats, pays out after a showdown and starts the next
 * hand, while paint draws whatever the current state needs. Seat 0 is the human, who plays through
 * the ScrollMenu; key events reach it only in the betting state and only on seat 0's turn. Betting
 * closes through playTurn or startBetRound into resolveRound, which calls collectBets to move each
 * seat's spent chips into the queue of pots. resolveRound then picks the next street's announce
 * state, or the showdown, where payOut splits each pot among the winners that HoldemDealer
 * reports. Until tryAdvance starts a hand, the initial state -1 falls to update's default branch.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayField {
	/**
	 * Bound to slots[0], so only the human seat ever acts through it.
	 */
	public ScrollMenu menu = null;
	public HoldemDealer dealer = null;
	public Player2[] slots = null;
	public Image rankImage = null;
	public Image markerImage = null;
	public Image cardImage = null;
	private Image counterImage = null;
	private Image chipImage = null;
	private Image dealerImage = null;
	private Image selectorImage = null;
	private PokerCanvas screen = null;
	/**
	 * currentSlot is the seat whose turn it is, lastSlot the dealer button, nextSlot the small
	 * blind and secondSlot the big blind. lastSlot starts at -1 so the first tryAdvance moves the
	 * button to seat 0 or the first active seat after it.
	 */
	private int currentSlot = -1, lastSlot = -1, nextSlot = 0, secondSlot = 0;
	/**
	 * Bet that each seat still holding chips must match before betting can close. It is 50 after
	 * the blinds and 0 at the start of each later street.
	 */
	public int pendingAmount = 0;
	/**
	 * Codes: 0 new hand, 1 wait for the deal banner, 2 blinds, 3 hole cards, 4 showdown delay, 5
	 * payout banner, 6/7/8 announce flop/turn/river, 9 betting, 10 leave to menu.
	 */
	private int state = -1;
	/**
	 * Seat at which betting may close: when the turn comes back to it and every funded active seat
	 * has spent pendingAmount, the round resolves.
	 */
	public int targetSlot = 0;
	/**
	 * Shared by the 3000 ms showdown delay in state 4 and the 250 ms selector blink in state 9.
	 */
	private long stateTime = 0;
	private boolean blinkOn = true;
	public boolean pendingRefresh = false;
	private int level = 0;
	private Vector queue = null;
	public boolean singleActive = false;
	/**
	 * Set by payOut once winners are known; winner highlights are drawn only while it is true.
	 */
	private boolean reported = false;

	/**
	 * Pot holds a chip amount and the active seats that can win it; the last Pot in queue receives
	 * the next bets.
	 */
	private static class Pot {

		public Vector slots = null;
		public int amount = 0;

		Pot() {
			super();
			slots = new Vector();
		}

		public final void clear() {
			slots.removeAllElements();
			// The vector is dropped, so a cleared Pot must not be reused; settleQueue removes it
			// from the queue right after.
			slots = null;
		}
	}
	/**
	 * Static, so its value carries over between collectBets calls and is shared by every
	 * PlayField. It records whether the previous collection left a fresh pot open.
	 */
	public static boolean carryOver = false;
	private boolean flashOn = true;
	private long flashTime = 0;

	private void settleQueue() {
		try {
			// Clears each pot's claimants before emptying the queue, so the pots from the last
			// hand are gone before new bets arrive.
			java.util.Enumeration potEnum = queue.elements();
			while (potEnum.hasMoreElements()) {
				Pot pot = (Pot) potEnum.nextElement();
				pot.clear();
			}
			queue.removeAllElements();
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	public PlayField(PokerCanvas canvas, int level, Image scrollImage,
			Image digitImg, Image chipSheet, Image dealerImg, Image selectorImg,
			Image rankImg, Image cardMarker, Image cardImg) {
		super();
		screen = canvas;
		this.level = level;
		counterImage = digitImg;
		chipImage = chipSheet;
		dealerImage = dealerImg;
		selectorImage = selectorImg;
		rankImage = rankImg;
		markerImage = cardMarker;
		cardImage = cardImg;
		dealer = new HoldemDealer(screen);
		// Seat i gets side i, which payOut and playTurn use as an offset into the seat-name
		// phrases (19 + side).
		slots = new Player2[4];
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				slots[i] = new Player2(screen, level, this, 0);
			} else {
				slots[i] = new Player2(screen, level, this, 1 + (i - 1));
			}
		}
		menu = new ScrollMenu(this, slots[0], scrollImage, digitImg);
		currentSlot = 0;
		lastSlot = -1;
		queue = new Vector(4);
		pendingRefresh = false;
	}

	/**
	 * Returns false when the human seat is out (singleActive false) or when at most one seat has
	 * chips left (singleActive true). Otherwise it returns true and leaves state 1, which waits
	 * for the banner. An exception is logged and still returns true.
	 */
	public final boolean tryAdvance() {
		try {
			int activeCount = 0;
			for (int i = 0; i < 4; i++) {
				// Every seat is reset first, so both the funded count and isActive reflect the new
				// hand.
				slots[i].reset();
				if (slots[i].funds > 0) {
					activeCount++;
				}
			}
			if (slots[0].isActive() == false) {
				singleActive = false;
				return false;
			} else if (activeCount <= 1) {
				singleActive = true;
				return false;
			}
			screen.startScroll(Phrases.text(14), 1000);
			// Moves the button one step and then on to the first active seat, wrapping past 3.
			// Example: button at 3, seat 0 out, seat 1 active gives lastSlot 1.
			if (++lastSlot >= 4) {
				lastSlot = 0;
			}
			while (true) {
				if (lastSlot >= 4) {
					lastSlot = 0;
				}
				if (slots[lastSlot].isActive()) {
					break;
				}
				lastSlot++;
			}
			settleQueue();
			pendingRefresh = false;
			// The turn marker starts at the button; the three playTurn calls in state 2 step it
			// forward from here.
			currentSlot = lastSlot;
			state = 1;
			dealer.reset();
			return true;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return true;
	}

	public final void onConfirm() {
		screen.returnToMenu();
	}

	public final void onCancel() {
		screen.showOptions();
	}

	/**
	 * Each pot with chips is paid on its own. With one claimant it goes whole to that seat without
	 * a showdown. Otherwise HoldemDealer picks the winners and the pot is split by integer
	 * division, so a 301 pot shared by two pays 150 each. Ends in state 5 so the banners can
	 * scroll.
	 */
	private void payOut() {
		reported = false;
		try {
			java.util.Enumeration potEnum = queue.elements();
			while (potEnum.hasMoreElements()) {
				Pot pot = (Pot) potEnum.nextElement();    // Iterate the Pots
				try {
					if (pot.amount <= 0) {
						continue;
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				// Kept parallel to pot.slots; seats no longer active leave a null at their index.
				Player2[] claimants = new Player2[pot.slots.size()];
				try {
					String claimantStr = new String();
					for (int i = 0; i < pot.slots.size(); i++) {
						Player2 claimant = (Player2) pot.slots.elementAt(i);
						if (claimant.isActive()) {
							claimants[i] = claimant;
							claimantStr += Phrases.text(19 + claimants[i].side);
							if (i < pot.slots.size() - 1) {
								claimantStr += " + ";
							}
						}
					}
					if (pot.slots.size() > 1) {
						String str = claimantStr + " " + Phrases.text(62) + " " + pot.amount;
						screen.startScroll(str, 5000);
					} else if (pot.slots.size() == 1) {
						String str = Phrases.text(19 + claimants[0].side) + " " + Phrases.text(67) + pot.amount;
						screen.startScroll(str, 8000);
						claimants[0].funds += pot.amount;   // Claim the whole pot
						continue;
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				// ready is cleared on every pot, so after several pots only the last contested
				// pot's winners are left highlighted.
				for (int i = 0; i < 4; i++) {   // Remove highlight from all slots
					slots[i].ready = false;
				}
				java.util.Vector winners = new java.util.Vector(2);
				try {
					dealer.describeWinners(claimants, winners);
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				try {
					// Integer split among the winners; any remainder stays unpaid.
					int prize = pot.amount / winners.size();
					String allNames = new String();
					String smallOne = new String();
					boolean humanWinner = false;
					java.util.Enumeration winnerEnum = winners.elements();
					while (winnerEnum.hasMoreElements()) {
						Player2 winner = (Player2) winnerEnum.nextElement();
						winner.ready = true;
						if (winner.side == 0) {
							humanWinner = true;
						}
						String eachStr;

						winner.funds += prize;
						allNames += Phrases.text(19 + winner.side);
						eachStr = Phrases.text(19 + winner.side) + winner.log;
						if (winnerEnum.hasMoreElements()) {
							allNames += " + ";
						}
						if (pot.slots.size() > 1) {
							screen.startScroll(eachStr, 5000);
						}
					}
					// Lets drawSlotHighlights flash the winning cards from now on.
					reported = true;
					String str;
					if (winners.size() > 1) {
						str = allNames + Phrases.text(61) + prize;
					} else {
						str = allNames + Phrases.text(23) + prize;
					}
					screen.startScroll(str, 8000);
					if (humanWinner) {
						screen.vibrate(500);
						screen.playSound(PokerCanvas.WIN_SOUND);
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
			}
			state = 5;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * Makes the given seat the one at which betting may close and resets pendingAmount. targetSlot
	 * keeps its old value when the player is not in slots.
	 */
	public final void selectSlot(Player2 target) {
		try {
			pendingRefresh = true;
			for (int i = 0; i < 4; i++) {
				if (slots[i] == target) {
					targetSlot = i;
					break;
				}
			}
			pendingAmount = 0;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * Gathers the street's bets into pots, then uses the dealer's current stage to choose the next
	 * step. Before the flop the flop is announced, after it the turn, after the turn the river,
	 * and after the river the showdown starts its 3000 ms delay.
	 */
	public final void resolveRound() {
		try {
			menu.deactivate();
			collectBets();
			if (dealer.stage < HoldemDealer.flop) {
				enterWaitState();
			} else if (dealer.stage < HoldemDealer.turn) {
				enterMidState();
			} else if (dealer.stage < HoldemDealer.river) {
				enterEndState();
			} else {
				state = 4;
				stateTime = System.currentTimeMillis();
			}
			pendingRefresh = false;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * Passes the turn to the next seat that can act, or ends the betting round. With one seat left
	 * it wins every pot at once. Seats with no funds are skipped. Betting resolves when the turn
	 * returns to targetSlot with all funded active seats at pendingAmount, or when no other funded
	 * seat is found. The menu opens when the turn lands on seat 0.
	 */
	public final void playTurn() {
		try {
			blinkOn = true;
			stateTime = System.currentTimeMillis();
			menu.deactivate();
			screen.scrollLoop();
			int activeCount = 0;   // Check if more than 1 slot is in play
			for (int i = 0; i < 4; i++) {
				if (slots[i].isActive()) {
					activeCount++;
				}
			}
			if (activeCount == 1) {   // Cancel Round if only one active
				for (int i = 0; i < 4; i++) {
					if (slots[i].isActive()) {
						int funds = 0;
						collectBets();
						java.util.Enumeration potEnum = queue.elements();
						while (potEnum.hasMoreElements()) {
							PlayField.Pot pot = (PlayField.Pot) potEnum.nextElement();
							slots[i].funds += pot.amount;
							funds += pot.amount;
						}
						if (slots[i].side == 0) {
							screen.vibrate(500);
							screen.playSound(PokerCanvas.WIN_SOUND);
						}
						// The amount shown is the total of every pot minus what the seat still has
						// in spent after collectBets.
						screen.startScroll(Phrases.text(19 + i) + Phrases.text(23) + (funds - slots[i].spent), 1000);
						settleQueue();
						state = 0;
						return;
					}
				}
				return;
			}
			// nextIndex is the next active seat after the current one, used only to test whether
			// the turn is back at targetSlot.
			int nextIndex = currentSlot;
			boolean timeoutPassed = false;
			while (true) {
				if (++nextIndex > 3) {
					nextIndex = 0;
				}
				if (slots[nextIndex].isActive()) {
					break;
				}
			}
			if (nextIndex == targetSlot) {
				timeoutPassed = true;
				for (int i = 0; i < 4; i++) {
					// Seats with no funds are all-in and can't match, so they don't block closing
					// the round.
					if (slots[i].isActive() && (slots[i].spent != pendingAmount) && slots[i].funds != 0) {
						timeoutPassed = false;
						break;
					}
				}
				if (timeoutPassed) {
					resolveRound();
					return;
				}
			}
			// The next active seat is all-in, so the search goes on for one that still has chips.
			if (slots[nextIndex].isActive() && slots[nextIndex].funds <= 0) {
				for (activeCount = 0; activeCount < 4; activeCount++) {
					if (++nextIndex > 3) {
						nextIndex = 0;
					}
					if (slots[nextIndex].isActive() && slots[nextIndex].funds > 0) {
						break;
					}
				}
				// The loop ran all four steps without finding a funded active seat, so no one can
				// bet.
				if (activeCount == 4) {
					resolveRound();
					return;
				}
				if (nextIndex == targetSlot) {
					timeoutPassed = true;
					for (int i = 0; i < 4; i++) {
						if (slots[i].isActive() && (slots[i].spent != pendingAmount) && slots[i].funds != 0) {
							timeoutPassed = false;
							break;
						}
					}
					if (timeoutPassed) {
						resolveRound();
						return;
					}
				} else {
					int offset;
					for (offset = 0; offset < 4; offset++) {
						currentSlot++;
						if (currentSlot > 3) {
							currentSlot = 0;
						}
						if (slots[currentSlot].isActive() && slots[currentSlot].funds > 0) {
							break;
						}
					}
					// At least three steps were needed, so the only funded seat found is the
					// current one or one step before it; the round is resolved.
					if (offset >= 3) {
						resolveRound();
						return;
					}
					// Steps back one seat so the common loop below lands on the seat just found.
					--currentSlot;
					if (currentSlot < 0) {
						currentSlot = 3;
					}
				}
			}
			// Moves currentSlot to the next active seat with chips. Example: at seat 2, with seat
			// 3 out and seat 0 funded, it stops at 0 on the second step.
			for (activeCount = 0; activeCount < 4; activeCount++) {
				currentSlot++;
				if (currentSlot > 3) {
					currentSlot = 0;
				}
				if (slots[currentSlot].isActive() && slots[currentSlot].funds > 0) {
					break;
				}
			}
			// A count of 3 means the scan went all the way round to the current seat, or found
			// none.
			if (activeCount >= 3) {
				resolveRound();
				return;
			}
			if (currentSlot == 0) {
				menu.activate();
			}
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * The three enter methods set the matching announce state and clear the bet to match. update
	 * waits for the banner to finish before dealing the street.
	 */
	private void enterWaitState() {
		state = 6;
		pendingAmount = 0;
		screen.startScroll(Phrases.text(16), 2000);
	}

	private void enterMidState() {
		state = 7;
		pendingAmount = 0;
		screen.startScroll(Phrases.text(17), 2000);
	}

	private void enterEndState() {
		state = 8;
		pendingAmount = 0;
		screen.startScroll(Phrases.text(18), 2000);
	}

	/**
	 * Splits every seat's spent chips into a main pot and side pots at each all-in level. Example:
	 * A all-in for 100 and B and C at 300, all active: the first pass puts 300 into the current
	 * pot for A, B and C and opens a new pot. The second pass puts the remaining 400 into that pot
	 * for B and C.
	 */
	private void collectBets() {
		try {
			// Remove from claimants those not in the game
			java.util.Enumeration potEnum = queue.elements();
			while (potEnum.hasMoreElements()) {
				Pot pot = (Pot) potEnum.nextElement();
				for (int i = 0; i < pot.slots.size(); i++) {
					Player2 claimant2 = (Player2) pot.slots.elementAt(i);
					if (!claimant2.isActive()) {
						pot.slots.removeElementAt(i);
						// Removing shifts later entries down, so the scan restarts from index 0.
						i = -1;
					}
				}
			}
			int chipTally = 0;
			Player2[] betTable = new Player2[4];
			for (int i = 0; i < 4; i++) {
				betTable[i] = slots[i];
				chipTally += slots[i].spent;
			}
			// Sorted smallest spend first, so the first nonzero entry is the lowest level that
			// every remaining bettor can cover.
			for (int i = 0; i < 3; i++) {   // Bubble sort by amount spent, smallest first
				for (int j = 0; j < 3 - i; j++) {
					if (betTable[j + 1].spent < betTable[j].spent) {
						Player2 temp = betTable[j];
						betTable[j] = betTable[j + 1];
						betTable[j + 1] = temp;
					}
				}
			}
			boolean carryOverRequired;
			do {
				carryOverRequired = false;
				int betAmount = 0;
				Pot pot;
				boolean newPotReq = false;
				for (int idx = 0; idx < 4; idx++) {   // Find the first nonzero entry
					if (betTable[idx].spent != 0) {
						betAmount = betTable[idx].spent;
						break;
					}
				}
				if (betAmount == 0) {    // All entries zero
					break;
				}
				if (queue.size() > 0) {
					pot = (Pot) queue.lastElement();
				} else {
					newPotReq = true;
					pot = new Pot();
					queue.addElement(pot);
				}
				// An all-in seat caps this pass at its own spend; the rest of every bigger bet
				// goes into a later pot.
				for (int j = 0; j < 4; j++) {   // Check if any claimant has no funds left
					if (betTable[j].funds <= 0 && betTable[j].spent > 0) {
						betAmount = betTable[j].spent;
						carryOverRequired = true;
						break;
					}
				}
				// Opens a new pot only when the last one already existed, is still empty and
				// carryOver is not set.
				if (carryOverRequired && (newPotReq == false) && (pot.amount == 0) && !carryOver) {
					pot = new Pot();
					queue.addElement(pot);
					carryOverRequired = false;
				}
				for (int i = 0; i < 4; i++) {
					// Every seat that bet at least this level pays it into the pot; only active
					// seats become claimants, and each seat is listed once.
					if (betTable[i].spent >= betAmount) {
						chipTally -= betAmount;
						pot.amount += betAmount;
						betTable[i].spent -= betAmount;
						boolean addClaimant = true;
						if (pot.slots.size() > 0) {
							Player2 claimant;
							int j = 0;
							while (true) {
								if (j >= pot.slots.size()) {
									break;
								}
								claimant = (Player2) pot.slots.elementAt(j);
								if (claimant == betTable[i]) {
									addClaimant = false;
									break;
								}
								j++;
							}
						}
						if (addClaimant && betTable[i].isActive()) {
							pot.slots.addElement(betTable[i]);
						}
						if (!betTable[i].isActive() && (i + 1 < 4)) {
							betAmount = betTable[i + 1].spent;
						}
					} else if (betTable[i].spent > 0 && !betTable[i].isActive()) {
						chipTally -= betTable[i].spent;
						pot.amount += betTable[i].spent;
						betTable[i].spent = 0;
					}
				}
				// Chips still left after this level, or an all-in cap, open a new pot for the next
				// pass.
				if (chipTally > 0 || carryOverRequired) {
					pot = new Pot();
					queue.addElement(pot);
					carryOver = true;
				} else {
					carryOver = false;
				}
			} while (chipTally > 0);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * Starts betting on a new street from the small blind seat, or from the next active seat with
	 * chips. If no seat can bet, the round resolves at once and the next street follows without
	 * betting. Clears every seat's spent, since collectBets has already pooled it.
	 */
	private void startBetRound() {
		try {
			currentSlot = nextSlot;
			pendingRefresh = false;
			if (!slots[currentSlot].isActive() || slots[currentSlot].funds <= 0) {
				boolean found = false;
				int idx = 0;
				while (true) {
					if (idx++ == 4) {
						break;
					}
					currentSlot++;
					if (currentSlot >= 4) {
						currentSlot = 0;
					}
					if (slots[currentSlot].isActive() && slots[currentSlot].funds > 0) {
						found = true;
						break;
					}
				}
				if (!found) {
					 /* Resolve the round if
					 no other slot has chips*/
					resolveRound();
					return;
				}
			}
			targetSlot = currentSlot;
			pendingAmount = 0;
			state = 9;
			int solvent = 0;
			for (int i = 0; i < 4; i++) {
				slots[i].spent = 0;
				// Counts active seats with no funds left; with three or more all-in, no betting
				// can happen and the round resolves.
				if (slots[i].isActive() == true && slots[i].funds <= 0) {
					solvent++;
				}
			}
			if (solvent < 3) {
				return;
			}
			resolveRound();    // Call the next round
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * Called once per frame. Returns true while the table is running and false when play should
	 * stop: tryAdvance refuses a new hand, state 10 is reached, or an exception is logged.
	 */
	public final boolean update(int frameMs) {
		try {
			switch (state) {
				case 0:     // Start a new hand once scrolling ends
					if (screen.scrolling == true) {
						return true;
					}
					if (tryAdvance() == true) {
						return true;
					}
					return false;
				case 1:
					if (screen.scrolling == false) {
						state = 2;
					}
					return true;
				case 2:     // Post blinds and deal
					// Small blind is the first active seat after the button and big blind the next
					// active seat after it; targetSlot becomes the next active seat after the big
					// blind.
					nextSlot = lastSlot + 1;
					while (true) {
						if (nextSlot >= 4) {
							nextSlot = 0;
						}
						if (slots[nextSlot].isActive()) {
							break;
						}
						nextSlot++;
					}
					secondSlot = nextSlot + 1;
					while (true) {
						if (secondSlot >= 4) {
							secondSlot = 0;
						}
						if (slots[secondSlot].isActive()) {
							slots[nextSlot].postSmallBlind();
							slots[secondSlot].postBigBlind();
							targetSlot = secondSlot + 1;
							while (true) {
								if (targetSlot >= 4) {
									targetSlot = 0;
								}
								if (slots[targetSlot].isActive()) {
									break;
								}
								targetSlot++;
							}
							pendingAmount = 50;
							// Three steps from the button move the turn over the two blind seats
							// to the next seat that acts; each call may also resolve the round.
							playTurn();
							playTurn();
							playTurn();
							state = 3;
							screen.startScroll(Phrases.text(15), 2000);
							screen.playSound(PokerCanvas.CARD_SHUFFLE_SOUND);
							return true;
						}
						secondSlot++;
					}
				case 3:
					if (screen.scrolling == false) {
						dealer.dealHoleCards(slots);
						state = 9;
					}
					return true;
				case 4:
					if ((System.currentTimeMillis() - stateTime) > 3000) {
						payOut();
					}
					return true;
				case 5:     // Payout scroll
					if (screen.scrolling == true) {
						return true;
					}
					settleQueue();
					state = 0;
					reported = false;
					return true;
				case 6:
					if (screen.scrolling == true) {
						return true;
					}
					dealer.dealFlop();
					startBetRound();
					return true;
				case 7:
					if (screen.scrolling == true) {
						return true;
					}
					dealer.dealTurn();
					startBetRound();
					return true;
				case 8:
					if (screen.scrolling == true) {
						return true;
					}
					dealer.dealRiver();
					startBetRound();
					return true;
				case 9:     // Bet round
					if (menu.active) {
						menu.updateScroll(frameMs);
					}
					// The current seat decides once per frame; seat 0 acts through the menu
					// updated above.
					slots[currentSlot].decide();
					if (System.currentTimeMillis() - stateTime > 250) {     // Blink selector
						stateTime = System.currentTimeMillis();
						blinkOn = !blinkOn;
					}
					return true;
				case 10:
					screen.returnToMenu();
					return false;
				default:
					return true;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return false;
	}

	/**
	 * Draws one 20x27 card by clipping a strip of card faces. Suit picks the face column, and -1
	 * draws the face-down image at column 80. The rank glyph is drawn at the top left (x+2, y+2)
	 * and at (x+7, y+15), taken from rows chosen by suit: rows 0 and 10 for suits 0-1, 20 and 30
	 * otherwise.
	 */
	private void drawCard(Graphics surface, int cardCode, int atX, int atY) {
		if (cardCode == -1) {
			surface.setClip(atX, atY, 20, 27);
			surface.drawImage(cardImage, atX - 80, atY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		int suit = HoldemDealer.suitOf(cardCode);
		int rank = HoldemDealer.rankOf(cardCode);
		surface.setClip(atX, atY, 20, 27);
		surface.drawImage(cardImage, atX - suit * 20, atY, Graphics.TOP | Graphics.LEFT);
		int slotOffset = 0;
		if (suit > 1) {
			slotOffset = 20;
		}
		atX += 2;
		atY += 2;
		surface.setClip(atX, atY, 11, 10);
		surface.drawImage(rankImage, atX - rank * 11, atY - slotOffset, Graphics.TOP | Graphics.LEFT);
		atX -= 4;
		atY -= 4;
		atX += 9;
		atY += 17;
		surface.setClip(atX, atY, 11, 10);
		surface.drawImage(rankImage, atX - rank * 11, atY - (slotOffset + 10), Graphics.TOP | Graphics.LEFT);
	}

	private void drawMarkers(Graphics surface) {
		if (slots[0].isActive()) {
			drawCard(surface, slots[0].cards[0], 44, 106);
			drawCard(surface, slots[0].cards[1], 63, 106);
		}
		for (int i = 1; i < 4; i++) {
			// Each of seats 1-3 has six Layout values: source x and y in the marker image, width,
			// height, and the screen position.
			int slotIdx = (i - 1) * 6;
			if (slots[i].isActive()) {
				int markerX = Layout.markersAt[slotIdx];
				int markerY = Layout.markersAt[slotIdx + 1];
				int drawW = Layout.markersAt[slotIdx + 2];
				int drawH = Layout.markersAt[slotIdx + 3];
				int drawX = Layout.markersAt[slotIdx + 4];
				int drawY = Layout.markersAt[slotIdx + 5];
				surface.setClip(drawX, drawY, drawW, drawH);
				surface.drawImage(markerImage, drawX
						- markerX, drawY - markerY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	private void drawRoundMarks(Graphics surface) {
		// Cards shown follow the dealer stage: 3 at flop, 4 at turn, 5 at river, none before.
		int shownCards = 0;
		if (dealer.stage == HoldemDealer.flop) {
			shownCards = 3;
		} else if (dealer.stage == HoldemDealer.turn) {
			shownCards = 4;
		} else if (dealer.stage == HoldemDealer.river) {
			shownCards = 5;
		}
		for (int i = 0; i < shownCards; i++) {
			drawCard(surface, dealer.board[i], 12 + i * 21, 35);
		}
	}

	private void drawChips(Graphics surface) {
		for (int i = 0; i < 4; i++) {
			if (slots[i].isActive()) {
				int coordOffset = i * 2;
				if ((i == 0) || (i == 2)) {
					Phrases.drawValueAt(surface, chipImage, Layout.chipsAt[coordOffset],
							Layout.chipsAt[coordOffset + 1], slots[i].funds, false);
				} else {
					Phrases.drawValue(surface, chipImage, Layout.chipsAt[coordOffset] + 24,
							Layout.chipsAt[coordOffset + 1], slots[i].funds, false);
				}
			}
		}
	}

	/**
	 * Before any pot exists it shows the sum of all bets. Afterwards each pot gets one row, 8
	 * pixels apart, showing its amount plus what its claimants have bet since, and rows totalling
	 * zero are skipped.
	 */
	private void drawPots(Graphics surface) {
		if (queue.size() < 1) {
			int collected = 0;
			for (int i = 0; i < 4; i++) {
				collected += slots[i].spent;
			}
			Phrases.drawValue(surface, counterImage, 120, 0, collected, false);
			return;
		}
		for (int idx = 0; idx < queue.size(); idx++) {
			int potTotal;
			Pot pot;
			pot = (Pot) queue.elementAt(idx);
			potTotal = pot.amount;
			for (int j = 0; j < pot.slots.size(); j++) {
				potTotal += ((Player2) pot.slots.elementAt(j)).spent;
			}
			if (potTotal > 0) {
				Phrases.drawValue(surface, counterImage, 120, 0 + idx * 8, potTotal, false);
			}
		}
	}

	private void drawDealer(Graphics surface) {
		// lastSlot must already be 0-3, which only tryAdvance ensures.
		int coordOffset = lastSlot * 2;
		surface.setClip(Layout.dealerAt[coordOffset], Layout.dealerAt[coordOffset + 1], 8, 8);
		surface.drawImage(dealerImage, Layout.dealerAt[coordOffset]
				, Layout.dealerAt[coordOffset + 1], Graphics.TOP | Graphics.LEFT);
	}

	private void drawSelector(Graphics surface) {
		int coordOffset = currentSlot * 2;
		surface.setClip(Layout.selectorAt[coordOffset], Layout.selectorAt[coordOffset + 1], 10, 10);
		// The selector image holds one 10-pixel frame per seat, picked by currentSlot.
		surface.drawImage(selectorImage, Layout.selectorAt[coordOffset] - currentSlot * 10
				, Layout.selectorAt[coordOffset + 1], Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws every active seat's hole cards for the showdown. Winners flash yellow frames around
	 * the cards in unitCounts, a list ended by -1. Values 0-4 point at board cards, and 5 and 6 at
	 * the seat's first and second hole cards.
	 */
	private void drawSlotHighlights(Graphics surface) {
		for (int i = 0; i < 4; i++) {
			if (slots[i].isActive()) {
				int edgeOffset = i * 4;
				drawCard(surface, slots[i].cards[0], Layout.cardsAt[edgeOffset]
						, Layout.cardsAt[edgeOffset + 1]);
				drawCard(surface, slots[i].cards[1], Layout.cardsAt[edgeOffset + 2]
						, Layout.cardsAt[edgeOffset + 3]);
				if (slots[i].ready && flashOn && reported) {
					// drawCard left a narrow clip, so the full 128x160 screen is reopened before
					// the frames.
					surface.setClip(0, 0, 128, 160);
					surface.setColor(0xFFFF00);
					for (int idx = 0; idx < 5; idx++) {
						int cardNo;
						if (slots[i].unitCounts[idx] == -1) {
							break;
						}
						if ((cardNo = slots[i].unitCounts[idx]) > 4) {
							cardNo -= 5;
							int offset = cardNo * 2;
							surface.drawRect(Layout.cardsAt[edgeOffset + offset]
									, Layout.cardsAt[edgeOffset + 1 + offset], 19, 26);
						} else {
							surface.drawRect(12 + cardNo * 21, 35, 19, 26);
						}
					}
				}
				// The flash toggles at most once every 100 ms; flashTime resets on the first
				// toggle in a paint.
				if (System.currentTimeMillis() - flashTime > 100) {
					flashTime = System.currentTimeMillis();
					flashOn = !flashOn;
				}
			}
		}
	}

	public final void paint(Graphics surface) {
		drawDealer(surface);
		// States 4 and 5 show only the board and all hands. States 6-8 show the table while a
		// street is announced. State 9 and later add the blinking selector and, on seat 0's turn,
		// the menu.
		if (state == 4 || state == 5) {
			drawRoundMarks(surface);
			drawSlotHighlights(surface);
		} else {
			if (state >= 9) {
				drawMarkers(surface);
				drawRoundMarks(surface);
				if (screen.scrolling == false && blinkOn) {
					drawSelector(surface);
				}
				if (currentSlot == 0) {
					menu.draw(surface);

				}
			} else if (state > 3) {
				menu.deactivate();
				drawMarkers(surface);
				drawRoundMarks(surface);
				drawDealer(surface);
			}       // Bet indicators
			for (int i = 0; i < 4; i++) {
				if (slots[i].isActive()) {
					int coordOffset = i * 2;
					if (i == 3) {
						Phrases.drawValue(surface, counterImage,
								Layout.betsAt[coordOffset] - 8
								, Layout.betsAt[coordOffset + 1]
								, slots[i].lastSpent, false);
					} else {
						Phrases.drawValueRight(surface, counterImage,
								Layout.betsAt[coordOffset] - 8
								, Layout.betsAt[coordOffset + 1]
								, slots[i].lastSpent, false);
					}
				}
			}
			drawChips(surface);
		}
		drawPots(surface);
	}

	public final void keyReleased(int gameAction, int keyCode) {
		// Keys reach the menu only on the human's turn during betting, so input at other times is
		// ignored.
		if (currentSlot == 0 && state == 9) {
			menu.onKeyReleased(gameAction, keyCode);
		}
	}

	public final void keyPressed(int gameAction, int keyCode) {
		if (currentSlot == 0 && state == 9) {
			menu.onKeyDown(gameAction);
		}
	}
}
