/*
 * Deals a Texas hold'em hand from a 52-card deck and judges the showdown. A card is an int with
 * the suit above the low byte and the rank 0-12 in the low byte; the board has five slots, and -1
 * marks a card not yet dealt. stage records how far the deal has gone, and the expected call order
 * is reset, dealHoleCards, dealFlop, dealTurn, dealRiver, each drawing random cards out of the
 * shared deck. classifyHand merges a player's hole cards with the board into seven rank-sorted
 * slots and stores a category 0-9 and its defining ranks or suit on the player; rateHand turns
 * that category into a 0-100 score for the current stage. describeWinners classifies every active
 * player and keeps those with the top category, breaking ties with the rank and kicker filters,
 * then writes each winner's log text and the slots of their cards into unitCounts.
 */
import java.util.Enumeration;
import java.util.Vector;

/* Judge logic, lead the game flow
 */
public final class HoldemDealer {

	/**
	 * The stage values rise in deal order, so rateHand can scale scores by stage and test stage >
	 * preflop.
	 */
	public static int preflop = 0, flop = 1, turn = 2, river = 3;
	public int stage = -1;

	private PokerCanvas canvas = null;
	/**
	 * Holds Integer-wrapped encoded cards; each draw removes its card, so a card cannot come up
	 * twice in one deal until reset refills the deck.
	 */
	private Vector deck = null;
	/**
	 * An undealt slot holds -1, which rankOf reads as 255 and suitOf as -1, so it matches no real
	 * rank or suit in the counting helpers.
	 */
	public int[] board = null;

	public HoldemDealer(PokerCanvas canvas) {

		this.canvas = canvas;

		// The deck starts empty, so reset must run before the first deal.
		deck = new Vector(52);
		board = new int[5];

		for (int i = 0; i < 5; i++)
			board[i] = -1;

	}

	// card >> 8, return the suit (0-3)
	public static int suitOf(int card) {
		// For the -1 empty marker the arithmetic shift keeps the sign and gives -1.
		return card >> 8;
	}

	// card & 0xFF, return the rank (0-12)
	public static int rankOf(int card) {
		return card & 0xFF;
	}

	// (suit << 8) | rank
	private static int encodeCard(int suit, int rank) {
		// Example: suit 2 and rank 11 give 512 | 11 = 523.
		return (suit << 8) | rank;
	}

	// clear board, refill the deck
	public final void reset() {

		for (int i = 0; i < 5; i++)
			board[i] = -1;

		deck.removeAllElements();

		// Adds all 13 ranks for each of the 4 suits, 52 cards in all.
		for (int suit = 0; suit < 4; suit++)
			for (int rank = 0; rank < 13; rank++)
				deck.addElement(new Integer(encodeCard(suit, rank)));

		stage = -1;
	}

	// take a random card out of the deck
	// return a card
	private int drawCard() {
		// The index must fall within the current deck size for elementAt to succeed; the removal
		// below shrinks the deck for the next draw.
		int index = PokerCanvas.randomBelow(deck.size());
		Integer card = (Integer)deck.elementAt(index);
		deck.removeElementAt(index);
		return card.intValue();
	}

	// deal 2 hole cards to each player in the game
	public final void dealHoleCards(Player2[] players) {

		// every player takes two cards
		for (int i = 0; i < players.length; i++)
			if (players[i].isActive())
				players[i].setCards(drawCard(), drawCard());

		// Inactive players draw nothing and keep their old cards; the stage moves to preflop only
		// after all deals.
		stage = preflop;

	}

	// flip the "flop" cards, always called when player's hole cards have been dealt
	public final void dealFlop() {

		// Clearing slots 3 and 4 keeps a turn or river left from an earlier deal out of the
		// flop-stage evaluation.
		stage = flop;

		// take 3 cards from the deck
		board[0] = drawCard();
		board[1] = drawCard();
		board[2] = drawCard();
		board[3] = -1;
		board[4] = -1;

	}

	// turn, always called after flop
	public final void dealTurn() {

		stage = turn;

		// Only slot 3 is filled; slot 4 stays -1 until dealRiver.
		board[3] = drawCard();

	}

	//river, always called after turn
	public final void dealRiver() {

		stage = river;

		board[4] = drawCard();

	}

	// look for high card in certain suit
	private int highestRankOfSuit(final int[] slotTypes, final int suit) {
		// Scans from slot 6 down; because classifyHand sorts slots by ascending rank, the first
		// match is the highest rank of that suit. Expects at least seven slots.
		for (int i = 6; i >= 0; --i) {
			if (suitOf(slotTypes[i]) == suit)
				return rankOf(slotTypes[i]);
		}

		return -1;
	}

	// count how many cards have the given suit
	private int countSuit(final int[] slotTypes, final int type) {
		int i = 0;
		for (int slotType : slotTypes) {
			if (suitOf(slotType) == type)
				++i;
		}

		return i;
	}

	// count how many cards have the given rank, whatever their suit
	private int countRank(final int[] slotTypes, final int type) {
		int i = 0;
		for (int j = slotTypes.length - 1; j >= 0; --j) {
			if (rankOf(slotTypes[j]) == type)
				++i;
		}

		return i;
	}

	// first suit (0-3) with at least the needed number of cards, or -1
	private int suitWithAtLeast(int[] slotTypes, int needed) {
		// Suits are tried from 0 to 3, so the lowest-numbered qualifying suit wins; with needed 5
		// among seven cards only one suit can qualify.
		if (countSuit(slotTypes, 0) >= needed)
			return 0;
		if (countSuit(slotTypes, 1) >= needed)
			return 1;
		if (countSuit(slotTypes, 2) >= needed)
			return 2;
		if (countSuit(slotTypes, 3) >= needed)
			return 3;

		return -1;
	}

	/**
	 * A suit of -1 accepts any suit; otherwise the card must match both rank and suit.
	 */
	private boolean hasRank(final int[] slotTypes, int type, int suit) {
		for (int slotType : slotTypes) {
			if (rankOf(slotType) == type) {
				if (suit == -1)
					return true;
				if (suitOf(slotType) == suit)
					return true;
			}
		}

		return false;
	}

	/** there 5 straight cards? */
	private int highestStraightRank(final int[] slotTypes, int suit) {
		// Tries each slot's rank as the top and walks four ranks down. Example: with ranks 3, 2,
		// 1, 0 and 12 present, j = 3 steps k down to -1 through the ace, j - k = 4, and 3 is
		// returned as the top of the low straight.
		for (int i = 6; i >= 0; --i) {
			int j = rankOf(slotTypes[i]);
			int k = j;
			for (int l = 0; l < 4; ++l) {
				// Stepping below rank 0 checks rank 12 instead, letting an ace finish a low
				// straight; on a miss k is moved back to the last rank found.
				if (!hasRank(slotTypes, --k == -1 ? 12 : k, suit)) {
					k++;
					break;
				}
			}

			// j comes from a slot of any suit, so the top rank is checked again under the suit
			// filter before it is accepted.
			if (j - k >= 4 && hasRank(slotTypes, j, suit))
				return j;
		}

		return -1;
	}

	/** get royal flush card */
	private int findRoyalFlush(int[] slotTypes) {
		int i;
		// Only an ace-high (rank 12) straight flush counts; any other result becomes -1.
		if ((i = findStraightFlush(slotTypes)) != 12)
			return -1;

		return i;
	}

	private int findStraightFlush(int[] slotTypes) {
		int i;
		// Seven cards hold five of at most one suit, so the straight is searched in that suit
		// alone.
		if ((i = suitWithAtLeast(slotTypes, 5)) == -1)
			return -1;
		
		if ((i = highestStraightRank(slotTypes, i)) != -1)
			return i;

		return -1;
	}

	private int highestRankWithCount(int[] slotTypes, int count, int exclude) {
		// Ranks are scanned from 12 down, so the highest qualifying rank wins. count is a minimum,
		// so three of a kind also satisfies a request for a pair; exclude lets full house and two
		// pair find a second rank.
		for (int i = 12; i >= 0; --i) {
			if (i != exclude)
				if (countRank(slotTypes, i) >= count)
					return i;
		}

		return -1;
	}

	// rate the strength of a player's hand (0-100) for the current stage
	public final int rateHand(Player2 person) {

		// 取得玩家的摊牌牌情况
		int i = rankOf(person.cards[0]);
		int j = rankOf(person.cards[1]);
		// 靠前都是小牌
		if (i > j) {
			// After the swap i is the lower hole rank and j the higher, which the scoring below
			// relies on.
			int k = i;
			i = j;
			j = k;
		}

		
		// Preflop also copies three slots, which are still -1 then; every use of the copy below is
		// guarded by stage > preflop.
		int len = 3; // at least 3 (flop)
		if (stage == turn) len = 4;
		if (stage == river) len = 5;
		int[] slotTypes = new int[len];
		for (int k = 0; k < len; k++) slotTypes[k] = board[k];

		// Bubble sort of the copy by ascending rank; board itself stays unchanged.
		for (int k = 0; k < len - 1; k++) {
			for (int l = 0; l < len - 1 - k; l++) {
				if (rankOf(slotTypes[l + 1]) < rankOf(slotTypes[l])) {
					int i1 = slotTypes[l];
					slotTypes[l] = slotTypes[l + 1];
					slotTypes[l + 1] = i1;
				}

			}

		}

		int k = 0;
		// best, slotTypes and the pending fields are read as classifyHand last set them, so it
		// must run on the current board first.
		switch (person.best) {

		// high card
		case 0:
			if (person.level == 2) {
				return 0;
			} else {
				// At stage s this needs 2 + s cards of one suit among the seven slots: preflop a
				// suited pair of hole cards adds 5, while three suited cards on the flop add 30.
				if (suitWithAtLeast(person.slotTypes, 2 + stage) != -1) {
					k += 5 + stage * 25;
				}
				if (stage == preflop) {
					// Hole ranks at most one apart add 10 preflop.
					if (j - i <= 1) {
						k += 10 + stage * 5;
					}
				} else if (highestStraightRank(person.slotTypes, 2 + stage) != -1) {
					k += 10 + stage * 15;
				}
				// Ranks above 8 are the top four, 9 to 12. Example preflop with suited ranks 11
				// and 12: 5 + 10 + 30 = 45.
				if (i > 8 && j > 8) {
					if (j == 12) {
						k += 30 - stage * 15;
					} else {
						k += 15 - stage * 8;
					}
				} else if (j == 12) {
					k += 15 - stage * 5;
				}
				// The score is clamped to 0-100.
				if (k < 0)
					k = 0;
				if (k > 100)
					k = 100;
				return k;
			}

			// one pair
		case 1:
			// Past preflop, a board whose copied cards all share one suit scores the pair as 0.
			if (stage > preflop && suitWithAtLeast(slotTypes, len) != -1) {
				return 0;
			}
			// Example: low hole rank 5 on the flop gives 50 + 10 - 25 = 35. On the river 2i - 25
			// is negative for any rank up to 12, so it clamps to 0.
			k = 50 + i * 2 - stage * 25;
			if (k < 0)
				k = 0;
			if (k > 100)
				k = 100;
			return k;

			// two pair
		case 2:
			if (stage > preflop && suitWithAtLeast(slotTypes, len) != -1) {
				return 0;
			}
			// The two fields hold the two pair ranks. Example: ranks 11 and 7 on the turn give 36
			// - 20 = 16.
			k = (person.pendingSecond + person.pendingThird) * 2 - stage * 10;
			if (k < 0)
				k = 0;
			if (k > 100)
				k = 100;
			return k;
			
			// 3 of a kind
		case 3:
			if (stage > preflop) {
				if (suitWithAtLeast(slotTypes, len) != -1)
					return 0;
				// The board is sorted by rank, so this raw encoded difference equals len - 1 only
				// when its lowest and highest cards share a suit and their ranks lie len - 1
				// apart.
				if (slotTypes[len - 1] - slotTypes[0] == len - 1)
					return 0;
			}
			return 60;

			// straight
		case 4:
			if (person.level == 2) {
				return 0;
			} else {
				if (stage > preflop && suitWithAtLeast(slotTypes, len) != -1) {
					return 0;
				}
				return 70;
			}

			// flush
		case 5:
			return 80;
			
			// Full House
		case 6:
			return 80;

			// four of a kind
		case 7:
			return 100;
			

			// Straight Flush
		case 8:
			return 100;

			// royal flush
		case 9:
			return 100;
		}
		// Reached only for a category outside 0-9, such as -1 for an inactive player.
		return 0;
	}

	public final int handCategory(Player2 player) {
		classifyHand(player);
		return player.best;
	}

	public final void classifyHand(Player2 player) {

		if (!player.isActive()) {
			player.best = -1;
			return;
		}

		// slotTypes needs room for seven cards: the two hole cards, then all five board slots,
		// including any -1 still undealt.
		for (int i = 0; i < 2; i++)
			player.slotTypes[i] = player.cards[i];

		for (int j = 0; j < 5; j++)
			player.slotTypes[j + 2] = board[j];

		// Bubble sort by ascending rank; an undealt -1 reads as rank 255 and sorts to the top, so
		// slotTypes[6] is the highest real card only on a full board.
		int k = 6;
		for (int l = 0; l < k; l++) {
			for (int i1 = 0; i1 < k - l; i1++) {
				if (rankOf(player.slotTypes[i1 + 1]) < rankOf(player.slotTypes[i1])) {
					int j1 = player.slotTypes[i1];
					player.slotTypes[i1] = player.slotTypes[i1 + 1];
					player.slotTypes[i1 + 1] = j1;
				}

			}

		}

		player.pendingSecond = -1;
		// High card leaves this starting value in place; most other categories overwrite it.
		player.pendingThird = player.slotTypes[6];

		// Categories are tried from strongest down and the first match returns, so each later test
		// can assume every stronger one failed.
		player.pendingSecond = findRoyalFlush(player.slotTypes);
		if (player.pendingSecond != -1) {
			player.best = 9;
			// pendingSecond holds rank 12 and pendingThird the flush suit, which describeWinners
			// uses to pick out the suited cards.
			player.pendingThird = suitWithAtLeast(player.slotTypes, 5);
			return;
		}

		if ((player.pendingSecond = findStraightFlush(player.slotTypes)) != -1) {
			player.best = 8;
			player.pendingThird = suitWithAtLeast(player.slotTypes, 5);
			return;
		}

		if ((player.pendingSecond = highestRankWithCount(player.slotTypes, 4, -1)) != -1) {
			player.best = 7;
			player.pendingThird = -1;
			return;
		}

		// pendingSecond becomes the trip rank and pendingThird another rank with at least two
		// cards, a second trip included. With no such pair, pendingThird is left at -1 as the code
		// falls through.
		if ((player.pendingSecond = highestRankWithCount(player.slotTypes, 3, -1)) != -1
				&& (player.pendingThird = highestRankWithCount(player.slotTypes, 2, player.pendingSecond)) != -1) {
			player.best = 6;
			return;
		}

		// For a flush pendingThird gets the suit and pendingSecond the highest rank in it, which
		// is the layout filterByHighRank and kickerRank read.
		if ((player.pendingSecond = suitWithAtLeast(player.slotTypes, 5)) != -1) {
			player.pendingThird = player.pendingSecond;
			player.pendingSecond = highestRankOfSuit(player.slotTypes, player.pendingSecond);
			player.best = 5;
			return;
		}

		if ((player.pendingSecond = highestStraightRank(player.slotTypes, -1)) != -1) {
			player.best = 4;
			return;
		}

		// Trips found here have no pair beside them, so pendingThird already holds -1 from the
		// full house test.
		if ((player.pendingSecond = highestRankWithCount(player.slotTypes, 3, -1)) != -1) {
			player.best = 3;
			return;
		}

		if ((player.pendingSecond = highestRankWithCount(player.slotTypes, 2, -1)) != -1
				&& (player.pendingThird = highestRankWithCount(player.slotTypes, 2, player.pendingSecond)) != -1) {
			player.best = 2;
			return;
		}

		// One pair: pendingThird already holds -1 from the failed second-pair search above.
		if ((player.pendingSecond = highestRankWithCount(player.slotTypes, 2, -1)) != -1) {
			player.best = 1;
			return;
		}

		// High card keeps the whole encoded card, so describeWinners applies rankOf to it and
		// slotOfCard can find that exact card.
		player.pendingSecond = player.slotTypes[6];
		player.best = 0;
	}

	/**
	 * Appends to winners without clearing it, and reclassifies every player from the current
	 * board.
	 */
	public final void describeWinners(Player2[] players, Vector winners) {
		int numPlayers = players.length;

		int best = -1;

		// check
		for (int i = 0; i < numPlayers; i++) {
			// player log
			players[i].log.delete(0, players[i].log.length());

			// Each log was emptied just above, so only winners end up with text from this call.
			if (players[i].isActive()) 
				classifyHand(players[i]);
			else
				players[i].best = -1;

		}

		// judgment
		for (int i = 0; i < numPlayers; i++) {
			// If no player is active best stays -1; every player then matches it, but no branch
			// below handles -1, so winners gets nothing.
			if (players[i].best > best) {
				best = players[i].best;
			}
		}

		Vector tempWinners = new Vector(numPlayers);
		// first step, collect all winners
		for (int i = 0; i < numPlayers; i++) {
			if (players[i].best == best) {
				tempWinners.addElement(players[i]);
			}
		}

		// step two, further determine the winner
		// royal flushes always tie
		if (best == 9) {
			Player2 player;
			// All royal flushes tie, so no filtering happens; the log phrase is appended in the
			// loop's update step, after each player's slots are filled.
			for (Enumeration enum1 = tempWinners.elements(); enum1.hasMoreElements(); player.log.append(Phrases.text(41))) {
				player = (Player2) enum1.nextElement();
				winners.addElement(player);
				int j = 0;
				for (int k = 0; k < 7; k++) {
					// slotTypes[k] already carries that suit, so OR-ing the suit in again leaves
					// the card unchanged; the first five suited slots in ascending rank are
					// recorded.
					if (suitOf(player.slotTypes[k]) == player.pendingThird)
						player.unitCounts[j++] = slotOfCard(player, encodeCard(player.pendingThird, player.slotTypes[k]));
					if (j > 4)
						break;
				}

			}

		} else
		if (best == 8) {
			filterByHighRank(tempWinners, winners);
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				Player2 player = (Player2) enum1.nextElement();
				player.log.append(Phrases.text(40));
				player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append(" ")
						.append(Phrases.text(55)).toString());
				int j = 0;
				for (int k = 0; k < 7; k++) {
					if (suitOf(player.slotTypes[k]) == player.pendingThird)
						player.unitCounts[j++] = slotOfCard(player, encodeCard(player.pendingThird, player.slotTypes[k]));
					if (j > 4)
						break;
				}

			}

		} else
        // quads
		if (best == 7) {
			// flag1 ends true only when several players shared the quad rank and the kicker alone
			// left one, which is when the log names the kicker rank in pendingFirst.
			boolean flag1 = false;
			filterByHighRank(tempWinners, winners);
			if (winners.size() > 1) flag1 = true;
			filterByKicker(winners, false);
			if (flag1 && winners.size() != 1) flag1 = false;
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				Player2 player = (Player2) enum1.nextElement();
				player.log.append(Phrases.text(39));
				if (flag1) player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s ").append(Phrases.text(56)).append(" ").append(Phrases.text(42 + player.pendingFirst)).append(" ").append(Phrases.text(57)).toString());
				else player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s").toString()); // Four of a Kind + kickers
				int j1 = -1;
				int j = -1;
				int child = -1;
				int i1 = -1;
				// Suits are tried in increasing order for each of the four cards; once the fourth
				// is found, setting the outer counters to 100 ends every loop at once. Slots are
				// 0-4 for the board and 5-6 for hole cards.
				for (int k1 = 0; k1 < 4; k1++) {
					if ((j1 = slotOfCard(player, encodeCard(k1, player.pendingSecond))) != -1) {
						for (int k2 = k1 + 1; k2 < 4; k2++) {
							if ((j = slotOfCard(player, encodeCard(k2, player.pendingSecond))) != -1) {
								for (int k3 = k2 + 1; k3 < 4; k3++) {
									if ((child = slotOfCard(player, encodeCard(k3, player.pendingSecond))) != -1) {
										for (int k4 = k3 + 1; k4 < 4; k4++) {
											if ((i1 = slotOfCard(player, encodeCard(k4, player.pendingSecond))) != -1) {
												k2 = 100;
												k1 = 100;
												k3 = 100;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				player.unitCounts[0] = j1;
				player.unitCounts[1] = j;
				player.unitCounts[2] = child;
				player.unitCounts[3] = i1;
			}

		} else
        // full house
		if (best == 6) {
			// Trip rank narrows the field first and the pair rank only among those left, since the
			// trips rank a full house before the pair.
			Vector vector2 = new Vector(2);
			filterByHighRank(tempWinners, vector2);
			filterBySecondRank(vector2, winners);  //Full house + triplet + pair
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				Player2 player = (Player2) enum1.nextElement();
				player.log.append(Phrases.text(38));
				player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s ")
						.append(Phrases.text(58)).append(" ").append(Phrases.text(42 + player.pendingThird))
						.append("'s").toString());
				int j1 = -1;
				int j = -1;
				int child = -1;
				// Slots of three suits holding the trip rank go to unitCounts 0-2, then two
				// holding the pair rank go to 3-4.
				for (int i1 = 0; i1 < 4; i1++) {
					if ((j1 = slotOfCard(player, encodeCard(i1, player.pendingSecond))) != -1) {
						for (int j2 = i1 + 1; j2 < 4; j2++) {
							if ((j = slotOfCard(player, encodeCard(j2, player.pendingSecond))) != -1) {
								for (int j3 = j2 + 1; j3 < 4; j3++) {
									if ((child = slotOfCard(player, encodeCard(j3, player.pendingSecond))) != -1) {
										j2 = 100;
										i1 = 100;
										break;
									}
								}
							}
						}
					}
				}
				player.unitCounts[0] = j1;
				player.unitCounts[1] = j;
				player.unitCounts[2] = child;
				j1 = -1;
				j = -1;
				for (int i1 = 0; i1 < 4; i1++) {
					if ((j1 = slotOfCard(player, encodeCard(i1, player.pendingThird))) != -1) {
						for (int j2 = i1 + 1; j2 < 4; j2++) {
							if ((j = slotOfCard(player, encodeCard(j2, player.pendingThird))) != -1) {
								i1 = 100;
								break;
							}
						}
					}
				}
				player.unitCounts[3] = j1;
				player.unitCounts[4] = j;
			}

		} else
        // flush
		if (best == 5) {
			boolean flag = false;
			filterByHighRank(tempWinners, winners);
			if (winners.size() > 1) flag = true;
			// true makes kickers come only from the flush suit.
			filterByKicker(winners, true);
			if (flag && winners.size() != 1) flag = false;
			Player2 player;
			int j;
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				player = (Player2) enum1.nextElement();
				if (flag)
					player.log.append((new StringBuffer()).append(Phrases.text(37)).append(Phrases.text(42 + player.pendingSecond)).append(" ").append(Phrases.text(55)).append(" ").append(Phrases.text(56)).append(" ").append(Phrases.text(42 + player.pendingFirst)).append(" ").append(Phrases.text(57)).toString());
				else 
					player.log.append((new StringBuffer()).append(Phrases.text(37)).append(Phrases.text(42 + player.pendingSecond)).append(" ").append(Phrases.text(55)).toString()); //Flush + kickers
				j = 0;
				for (int k = 0; k < 7; k++) {
					if (suitOf(player.slotTypes[k]) == player.pendingThird)
						player.unitCounts[j++] = slotOfCard(player, encodeCard(player.pendingThird, player.slotTypes[k]));
					if (j > 4)
						break;
				}

			}

		} else
        // straight
		if (best == 4) {
			filterByHighRank(tempWinners, winners);
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				Player2 player = (Player2) enum1.nextElement();
				player.log.append(Phrases.text(36));
				player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append(" ").append(Phrases.text(55)).toString());
				// Ranks wrap modulo 13: a top rank of 3 gives 3, 2, 1, 0 and then 12, placing the
				// ace at the bottom of a low straight.
				for (int j = 0; j < 5; j++) // Straight from...
					player.unitCounts[j] = slotOfRank(player, (player.pendingSecond - j + 13) % 13);

			}

		} else
        // three of a kind
		if (best == 3) {
			boolean flag2 = false;
			filterByHighRank(tempWinners, winners);
			if (winners.size() > 1) flag2 = true;
			filterByKicker(winners, false);
			if (flag2 && winners.size() != 1) flag2 = false;
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				Player2 player = (Player2) enum1.nextElement();
				player.log.append(Phrases.text(35));
				if (flag2) player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s ").append(Phrases.text(56)).append(" ").append(Phrases.text(42 + player.pendingFirst)).append(" ").append(Phrases.text(57)).toString());
				else player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s").toString()); // Three + kickers
				int j1 = -1;
				int j = -1;
				int child = -1;
				for (int k1 = 0; k1 < 4; k1++) {
					if ((j1 = slotOfCard(player, encodeCard(k1, player.pendingSecond))) != -1) {
						for (int i2 = k1 + 1; i2 < 4; i2++) {
							if ((j = slotOfCard(player, encodeCard(i2, player.pendingSecond))) != -1) {
								for (int i3 = i2 + 1; i3 < 4; i3++) {
									if ((child = slotOfCard(player, encodeCard(i3, player.pendingSecond))) != -1) {
										i2 = 100;
										k1 = 100;
										break;
									}
								}
							}
						}
					}
				}
				player.unitCounts[0] = j1;
				player.unitCounts[1] = j;
				player.unitCounts[2] = child;
			}

		} else
        // two pair + kickers
		if (best == 2) {
			boolean flag1 = false;
			Vector vector1 = new Vector(2);
			filterByHighRank(tempWinners, vector1);
			// The top pair rank narrows first, then the second pair, then the single kicker.
			filterBySecondRank(vector1, winners);
			if (winners.size() > 1) flag1 = true;
			filterByKicker(winners, false);
			if (flag1 && winners.size() != 1) flag1 = false;
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				Player2 player = (Player2) enum1.nextElement();
				player.log.append(Phrases.text(34));
				if (flag1) 
					player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s + ").append(Phrases.text(42 + player.pendingThird)).append("'s ").append(Phrases.text(56)).append(" ").append(Phrases.text(42 + player.pendingFirst)).append(" ").append(Phrases.text(57)).toString());
				else 
					player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s + ").append(Phrases.text(42 + player.pendingThird)).append("'s").toString());
				int j1 = -1;
				int j = -1;
				for (int k = 0; k < 4; k++) {
					if ((j1 = slotOfCard(player, encodeCard(k, player.pendingSecond))) != -1) {
						for (int child = k + 1; child < 4; child++) {
							if ((j = slotOfCard(player, encodeCard(child, player.pendingSecond))) != -1) {
								k = 100;
								break;
							}
						}
					}
				}
				player.unitCounts[0] = j1;
				player.unitCounts[1] = j;
				j1 = -1;
				j = -1;
				for (int l = 0; l < 4; l++) {
					if ((j1 = slotOfCard(player, encodeCard(l, player.pendingThird))) != -1) {
						for (int i1 = l + 1; i1 < 4; i1++) {
							if ((j = slotOfCard(player, encodeCard(i1, player.pendingThird))) != -1) {
								l = 100;
								break;
							}
						}
					}
				}
				player.unitCounts[2] = j1;
				player.unitCounts[3] = j;
			}

		} else
        // one pair + kickers
		if (best == 1) {
			boolean flag = false;
			filterByHighRank(tempWinners, winners);
			if (winners.size() > 1) flag = true;
			filterByKicker(winners, false);
			if (flag && winners.size() != 1) flag = false;
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				Player2 player = (Player2) enum1.nextElement();
				player.log.append(Phrases.text(33));
				if (flag) 
					player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s ").append(Phrases.text(56)).append(" ").append(Phrases.text(42 + player.pendingFirst)).append(" ").append(Phrases.text(57)).toString());
				else 
					player.log.append((new StringBuffer()).append(Phrases.text(42 + player.pendingSecond)).append("'s").toString());
				int j1 = -1;
				int j = -1;
				for (int k = 0; k < 4; k++) {
					if ((j1 = slotOfCard(player, encodeCard(k, player.pendingSecond))) != -1) {
						for (int child = k + 1; child < 4; child++) {
							if ((j = slotOfCard(player, encodeCard(child, player.pendingSecond))) != -1) {
								k = 100;
								break;
							}
						}
					}
				}
				player.unitCounts[0] = j1;
				player.unitCounts[1] = j;
			}

		} else
        // high card
		if (best == 0) {
			boolean flag1 = false;
			filterByHighRank(tempWinners, winners);
			if (winners.size() > 1)	flag1 = true;
			filterByKicker(winners, false);
			if (flag1 && winners.size() != 1) flag1 = false;
			for (Enumeration enum1 = winners.elements(); enum1.hasMoreElements();) {
				Player2 player = (Player2) enum1.nextElement();
				player.log.append(Phrases.text(32));
				if (flag1)
					player.log.append((new StringBuffer()).append(Phrases.text(42 + rankOf(player.pendingSecond))).append(" ").append(Phrases.text(56)).append(" ").append(Phrases.text(42 + player.pendingFirst)).append(" ").append(Phrases.text(57)).toString());
				else
					player.log.append(Phrases.text(42 + rankOf(player.pendingSecond))); //Ace High
				// pendingSecond is the full card, so the exact card's slot is found.
				int j = slotOfCard(player, player.pendingSecond);
				player.unitCounts[0] = j;
			}

		}
	}

	/**
	 * Board slots are searched before hole slots, so a rank on both maps to the board card.
	 */
	private int slotOfRank(Player2 player, int rank) {
		int i;
		if ((i = boardRankIndex(rank)) == -1)
			return holeRankIndex(player, rank);

		return i;
	}

	// board slot of the first card with the given rank, or -1
	private int boardRankIndex(int type) {
		for (int i = 0; i < 5; i++) {
			if (rankOf(board[i]) == type)
				return i;
		}

		return -1;
	}

	// hole slot (5 or 6) of the first card with the given rank, or -1
	private int holeRankIndex(Player2 player, final int type) {
		for (int i = 0; i < 2; i++) {
			if (rankOf(player.cards[i]) == type)
				return i + 5;
		}

		return -1;
	}

	/**
	 * Gives 0-4 for a board card, 5 or 6 for a hole card, or -1 when neither holds the exact card.
	 */
	private int slotOfCard(Player2 player, final int card) {
		int i;
		if ((i = boardCardIndex(card)) == -1)
			return holeCardIndex(player, card);

		return i;
	}

	// board slot of the exact card, or -1
	private int boardCardIndex(int card) {
		for (int i = 0; i < 5; i++) {
			if (board[i] == card)
				return i;
		}

		return -1;
	}

	// hole slot (5 or 6) of the exact card, or -1
	private static int holeCardIndex(Player2 player, final int card) {
		for (int i = 0; i < 2; i++) {
			if (player.cards[i] == card)
				return i + 5;
		}

		return -1;
	}

	// kickers among the best five cards, by hand category (high card to quads)
	private static final int[] KICKERS = { 4, 3, 1, 2, 0, 4, 0, 1 };

	// rank of the n-th kicker from the top (not of the hand's ranks; of its suit for a flush), or -1 past the best five cards
	private int kickerRank(Player2 person, int n, boolean diffSuit) {
		// Each entry is five minus the cards the category itself uses, so one pair leaves 3. Only
		// categories 0-7 have an entry; filterByKicker is reached only for 0, 1, 2, 3, 5 and 7.
		if (n >= KICKERS[person.best])
			return -1;
		// Skips off-suit cards for a flush and cards of the hand's own ranks; rankOf of a bare
		// rank returns it unchanged, since ranks fit in the low byte.
		for (int k = 6; k >= 0; k--) {
			int type = rankOf(person.slotTypes[k]);
			if ((diffSuit && suitOf(person.slotTypes[k]) != person.pendingThird)
					|| type == rankOf(person.pendingSecond) || (!diffSuit && type == rankOf(person.pendingThird)))
				continue;
			// n counts down over the cards left, so n = 0 returns the highest kicker and n = 1 the
			// next.
			if (n-- == 0)
				return type;
		}

		return -1;
	}

	private void filterByKicker(Vector candidates, boolean diffSuit) {
		if (candidates.size() > 1) {
			int i = -1;
			// Level 6 - k compares the first kicker, then the second, up to seven levels; past the
			// category's kicker count every player gets -1 and the tie stands.
			for (int k = 6; k >= 0; k--) {
				Player2 person = null;
				int kickers;
				// When one player is left, pendingFirst takes i, the last kicker rank compared,
				// provided some slot has a rank outside the hand's own ranks.
				if ((kickers = candidates.size()) == 1) {
					person = (Player2)candidates.elementAt(0);
					for (int k1 = 6; k1 >= 0; k1--) {
						int type;
						if ((type = rankOf(person.slotTypes[k1])) != rankOf(person.pendingSecond)
								&& type != rankOf(person.pendingThird))
							person.pendingFirst = i;
					}

					return;
				}
				
				i = -1;
				for (int l = 0; l < kickers; l++) {
					
					Player2 person1 = (Player2) candidates.elementAt(l);
					int type = kickerRank(person1, 6 - k, diffSuit);
					
					// Keeps only players whose kicker equals the highest seen. Example: kickers 10
					// then 12 set i to 10, then the 12 removes the first player and the scan
					// restarts from the top with i = 12.
					if (type > i) {
						if (i != -1) {
							if (person != null) {
								candidates.removeElement(person);
								kickers = candidates.size();
								l = -1;
							}
						}
					
						i = type;
						person = person1;
						continue;
					}
									
					// A lower kicker drops the player and restarts the scan, since removal shifts
					// the remaining indexes.
					if (type != i) {
						candidates.removeElement(person1);
						kickers = candidates.size();
						l = -1;
					}
				}
			}

			// After all levels a single survivor gets pendingFirst the same way; with several
			// left, pendingFirst is not set here.
			if (candidates.size() == 1) {
				Player2 player = (Player2)candidates.elementAt(0);
				for (int i1 = 6; i1 >= 0; i1--) {
					int j;
					if ((j = rankOf(player.slotTypes[i1])) != rankOf(player.pendingSecond)
							&& j != rankOf(player.pendingThird))
						player.pendingFirst = i;
				}
				
			}
		}
	}

	// Place the highest card on the possible winners list
	private void filterByHighRank(Vector enum1, Vector vector) {
		// Keeps the players with the highest rankOf(pendingSecond), taken in the source's order;
		// ones below the running maximum are skipped. Example: ranks 9, 12, 12, 7 leave the two
		// 12s. Entries already in the destination are compared and may be removed too.
		int type = -1;
		for (Enumeration enum2 = enum1.elements(); enum2.hasMoreElements();)
		{
			Player2 candidate;
			if (rankOf((candidate = (Player2) enum2.nextElement()).pendingSecond) >= type) {
				type = rankOf(candidate.pendingSecond);
				int size = vector.size();
				for (int i = 0; i < size; i++) {
					Player2 person;
					if (rankOf((person = (Player2)vector.elementAt(i)).pendingSecond) < type) {
						vector.removeElement(person);
						i = -1;
						size = vector.size();
					}
				}

				vector.addElement(candidate);
			}
		}

	}

	// Place the second card on the possible winners list
	private void filterBySecondRank(Vector enum2, Vector vector) {
		// Same narrowing as filterByHighRank, but on rankOf(pendingThird), the second rank of a
		// full house or two pair.
		int type = -1;
		for (Enumeration enum1 = enum2.elements(); enum1.hasMoreElements();) {
			Player2 candidate;
			if (rankOf((candidate = (Player2)enum1.nextElement()).pendingThird) >= type) {
				type = rankOf(candidate.pendingThird);
				int size = vector.size();
				for (int i = 0; i < size; i++) {
					Player2 person;
					if (rankOf((person = (Player2)vector.elementAt(i)).pendingThird) < type) {
						vector.removeElement(person);
						i = -1;
						size = vector.size();
					}
				}

				vector.addElement(candidate);
			}
		}
	}
}
