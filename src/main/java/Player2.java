/**
 * One seat at a four-seat Hold'em table, holding its stack, the chips it has put in this round,
 * two hole cards and a state code (-1 out, 0 folded, 1 in hand, 2 waiting). Each betting action
 * moves chips from funds to spent, may raise the shared team.pendingAmount, announces itself
 * through PokerCanvas.startScroll and then hands control back with team.playTurn. decide runs as a
 * small state machine: seat 0 advances the menu, while the other seats wait out a random delay and
 * then check, call, raise or fold based on hand ratings and their level.
 */
public final class Player2 {
    /**
     * Seat index 0 to 3 into team.slots; it also offsets the seat's name phrase (19 + side), and
     * seat 0 is played through the menu rather than by decide's AI.
     */
    public int side = -1;
	/**
	 * -1 means eliminated and stays set through reset; 0 folded; 1 in hand; 2 waiting out the
	 * think delay. isActive counts both 1 and 2 as in the hand.
	 */
	public int state = -1;
	public int[] cards = null;
    public int funds = 0;
    /**
     * Chips committed so far in the current betting; what is still owed is team.pendingAmount
     * minus this.
     */
    public int spent = 0;
    /**
     * Own hand category, compared in decide against opponents' team.dealer.handCategory values; -1
     * after reset.
     */
    public int best = -1;
    public int[] slotTypes = null;
    public int[] unitCounts = null;
    public int pendingFirst = -1;
    public int pendingSecond = -1;
    public int pendingThird = -1;
	private PokerCanvas game = null;
	private PlayField team = null;
    /**
     * Think delay in milliseconds and the time it started, used by decide to hold an AI seat in
     * state 2.
     */
    private int delay = 0;
    private long startTime = 0;
    public StringBuffer log = null;
    /**
     * AI level compared against 0, 1 and 2; bet size is shifted right by level, so level 2 stakes
     * a quarter of what level 0 would for the same rating.
     */
    public int level = 0;
    public boolean ready = false;
    /**
     * Chips this seat has put in since reset: set by the blinds and added to by call and raiseTo.
     */
    public int lastSpent = 0;

	public Player2(PokerCanvas g, int i, PlayField t, int id)
	{
		game=g;
        level=i;
		state=1;
		cards=new int[2];
        slotTypes = new int[7];
        unitCounts = new int[5];
        team = t;
        side = id;
        funds = 2000;
        spent = 0;
        log = new StringBuffer();
	}

	public final void reset()
	{
		int i;
        // A seat with no chips left, or one already eliminated, stays at -1 for good, so setCards
        // skips it and isActive reports false.
        if (funds <= 0 || state == -1)
        {
            state=-1;
            return;
        }
        state=1;
		spent=0;
        cards[0] =-1;
		cards[1]=-1;
		for (i=0; i < 7; ++i)
		{
            slotTypes[i] = -1;
		}
        for (i=0; i < 5; ++i)
        {
            unitCounts[i] = -1;
        }
        best = -1;
        pendingSecond = -1;
        pendingThird = -1;
        lastSpent = 0;
	}

    public final void postSmallBlind()
    {
        game.playSound(PokerCanvas.CHIP_SOUND);
        game.startScroll(Phrases.text(19 + side) + Phrases.text(24), 1000);
        // The blind is capped at the stack, so with 10 chips left spent becomes 10 and funds
        // becomes 0.
        spent = funds < 25 ? funds : 25;
        funds-=spent;
        lastSpent = spent;
    }

    public final void postBigBlind()
    {
        game.playSound(PokerCanvas.CHIP_SOUND);
        game.startScroll(Phrases.text(19 + side) + Phrases.text(25), 1000);
        // The same cap applies: a stack of 30 posts 30 of the 50.
        spent = funds < 50 ? funds : 50;
        funds-=spent;
        lastSpent = spent;
    }

	public final	void setCards(int first, int second)
	{
		// Eliminated seats get no cards; any other seat, including one that folded, is put back to
		// state 1.
		if (state == -1) return;
		cards[0]=first;
		cards[1]=second;
		state=1;
	}


	public final	boolean isActive()
	{
		if (state >= 1) return true;
		return false;
	}

	public final void fold()
	{
		game.startScroll(Phrases.text(19 + side) + Phrases.text(26), 1000);
		state=0;
		// If the slot pointer sits on this seat, it steps around the four seats to the next one
		// still in the hand with chips. For example, side 2 folding with seat 3 out moves it to 0.
		// After four steps with no match, it ends on this seat again.
		if (team.targetSlot == side)
		{
			int i, count = 4;
			for (i=0; i < count; i++)
			{
				team.targetSlot++;
				if (team.targetSlot >= count)
				{
					team.targetSlot = 0;
				}
				if ((team.slots[team.targetSlot].isActive() == true) &&
					(team.slots[team.targetSlot].funds > 0))
				{
					break;
				}
			}
		}
		team.playTurn();
	}

	public final void call()
	{
        // The call is the gap to the pending bet, clipped to the stack. With pending 100, spent 25
        // and funds 50, amt is 50, funds drops to 0 and the all-in phrase is shown.
        int amt = team.pendingAmount - spent;
        if (amt > funds)
        {
            amt = funds;
        }
        funds -= amt;
        spent += amt;
        lastSpent += amt;
        game.playSound(PokerCanvas.CHIP_SOUND);
        if (funds == 0)
        {
            game.startScroll(Phrases.text(19 + side) + Phrases.text(30) + " " + spent, 1000);
        }
        else
        {
            game.startScroll(Phrases.text(19 + side) + Phrases.text(28) + " " + spent, 1000);
        }
		team.playTurn();
	}

    public final void check()
    {
		game.startScroll(Phrases.text(19 + side) + Phrases.text(27), 1000);
		team.playTurn();
    }

    public final void allIn()
    {
        // Raising to the whole stack plus what is already in makes raiseTo move exactly funds
        // chips.
        raiseTo(funds + spent);
    }

	public final void raiseTo(int v)
	{
		 team.selectSlot(this);
         // v is a total, not an increment, and any overdraft is taken back out. With funds 80,
         // spent 20 and v 200, amt is 180 and funds -100, so amt becomes 80, funds 0 and spent
         // 100.
         int amt = v - spent;
         funds -= amt;
         if (funds < 0)
         {
             amt -=  (-funds);
             funds=0;
         }
         spent += amt;
         lastSpent += amt;
         // The new total becomes the bet every other seat must match.
         team.pendingAmount = spent;
        game.playSound(PokerCanvas.CHIP_SOUND);
        if (funds == 0)
        {
            game.startScroll(Phrases.text(19 + side) + Phrases.text(30) + " " + spent, 1000);
        }
        else
        {
            game.startScroll(Phrases.text(19 + side) + Phrases.text(29) + " " + spent, 1000);
        }
        team.playTurn();
	}

	public final boolean decide()
	{
		int i;

        // Counts seats still in the hand that have chips left. With one or none and no bet
        // outstanding, the round is resolved instead of asking anyone to act.
        int active = 0;
        for (i=0; i < 4; i++)
        {
            if (team.slots[i].isActive() == true && team.slots[i].funds != 0)
            {                 active++;
            }
        }
        if (active > 1 || team.pendingAmount != 0)
        {
            if (side == 0)
            {
                // Seat 0 acts only through the menu, which is advanced while it is not complete.
                if (team.menu.complete == false)
                    team.menu.tryAdvance();
            }
            else
            {
                switch (state)
                {
                    case 1:
                        // No pause when seat 0 has folded and team.singleActive is set; otherwise
                        // the wait is 1000 ms plus PokerCanvas.randomBelow(1000).
                        if (team.slots[0].isActive() == false && team.singleActive)
                        {
                            delay = 0;
                        }
                        else
                        {
                            delay = 1000 + PokerCanvas.randomBelow(1000);
                        }
                        startTime = System.currentTimeMillis();
                        state = 2;
                        break;

                    case 2:
                        // Acts only once the delay has passed, going back to state 1 so the next
                        // call starts a new delay.
                        if ((System.currentTimeMillis() - startTime) > delay)
                        {
                            state = 1;
                            team.dealer.classifyHand(this);
                            // There are at most three other seats, so three entries are enough.
                            int[] enemyScores = new int[3];
                            int numEnemy = 0;

                            for (i=0; i < 4; i++)
                            {
                                if (team.slots[i] != this)
                                {
                                    if (team.slots[i].isActive() == true)
                                    {
                                        enemyScores[numEnemy++] = team.dealer.handCategory(team.slots[i]);
                                    }
                                }
                            }
                            // Every other seat has folded, so there is nothing to contest.
                            if (numEnemy == 0)
                            {
                                check();
                                return true;
                            }

                            // weaker AI past preflop may give up when an opponent's hand category beats its own
                            if ((level <= 1) && (team.dealer.stage > HoldemDealer.preflop))
                            {
                                for (i=0; i < numEnemy; i++)
                                {
                                    if (enemyScores[i] > best)
                                    {
                                        // The chance to give up per stronger opponent is 40 + (2 -
                                        // level) * 20 out of 100, which is 80 at level 0 and 60 at
                                        // level 1. The seat checks when nothing is owed and folds
                                        // otherwise.
                                        if (PokerCanvas.randomBelow(100) < (40 + ((2 - level) * 20)))
                                        {
                                            if (team.pendingAmount == spent)
                                            {
                                                check();
                                            }
                                            else
                                            {
                                                fold();
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }
                            else if ((level == 2) && (team.dealer.stage > HoldemDealer.preflop))
                            {
                                // strongest AI past preflop may just call when its hand category beats an opponent's
                                for (i=0; i < numEnemy; i++)
                                {
                                    if (enemyScores[i] < best)
                                    {
                                        // Half the time it just matches: it calls if something is
                                        // owed, otherwise it checks.
                                        if (PokerCanvas.randomBelow(100) < 50)
                                        {
                                            if (team.pendingAmount != spent)
                                            {
                                                call();
                                                return true;
                                            }
                                            else
                                            {
                                                check();
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                            // minimum is the amount owed; if that exceeds the whole stack plus
                            // chips already in, it is cut to funds.
                            int minimum = team.pendingAmount - spent;
                            if (minimum > (funds + spent))
                            {
                                minimum = funds;
                            }

                            long rating = team.dealer.rateHand(this);
                            // Level 2 never bluffs. At level 0 a zero rating becomes 100 when
                            // bluffFactor is below 5 and 50 when it is 5 to 9; at level 1 it
                            // becomes 100 below 10 and 50 for 10 to 14.
                            if ((rating == 0) && (level != 2))
                            {
                                int bluffFactor = PokerCanvas.randomBelow(100);
                                // weaker AI sometimes bluffs with a worthless hand
                                if (bluffFactor < 10 + (level * 5))
                                {
                                    if (bluffFactor < ((level * 5) + 5))
                                    {
                                        rating = 100;
                                    }
                                    else
                                    {
                                        rating = 50;
                                    }
                                }
                            }

                            long fullRating = 0;
                            if (rating != 0L)
                            {
                                // 0x640000 equals 100 << 16, so fullRating is rating * 65536 /
                                // 100, a 16.16 fixed-point fraction of rating/100.
                                fullRating = (rating << 32) / 0x640000L;
                            }

                            // The shift binds looser than +, so this is (funds + spent) << 16. The
                            // stake is about rating/100 of the total stack, halved per level. With
                            // rating 50, a stack of 2000 and level 1: 32768 * 131072000 >> 32 =
                            // 1000, then 500.
                            int factor = ((int) (fullRating * (funds + spent << 16) >> 32)) >> level;
                            if (factor != 0)
                            {
                                // round off
                                factor /= 50;
                                // Together with the division, this truncates to a multiple of 50:
                                // 537 becomes 500, and anything under 50 becomes 0.
                                factor*=50;
                            }

                            // Nothing is owed and there is no wish to bet, so it checks.
                            if ((team.pendingAmount == spent) && (factor == 0))
                            {
                                check();
                                return true;
                            }
                            // If the wanted raise tops the stack, factor is reset to pendingAmount
                            // + funds + spent; raiseTo later clips any raise to the chips that are
                            // left.
                            if ((team.pendingAmount + factor) > (funds + spent))
                            {
                                factor = team.pendingAmount + funds + spent;
                            }

                            if (factor + spent < minimum)
                            {
                                // It tries to fold when randomBelow(100) is at least 25 - (2 -
                                // level) * 10, which is 5, 15 or 25 by level. It folds only if
                                // best is below 1; otherwise it calls anyway.
                                if (PokerCanvas.randomBelow(100) >= 25 - ((2 - level) * 10))
                                {
                                    // slight chance to always play
                                    if (best < 1)
                                    {
                                        fold();
                                        return true;
                                    }
                                }
                                call();
                                return true;
                            }
                            if (minimum <= (factor + spent))
                            {
                                // want to stay and call or raise
                                if (((factor + spent) == 25) || ((factor + spent) == minimum))
                                {
                                    // A target equal to minimum, or exactly 25, is matched rather
                                    // than raised.
                                    call();
                                }
                                else
                                {
                                    // When team.pendingRefresh is set, the seat only calls instead
                                    // of raising.
                                    if (team.pendingRefresh)
                                    {
                                        call();
                                    }
                                    else
                                    {
                                        if (team.pendingAmount == spent)
                                        {
                                            if (factor == 0)
                                            {
                                                if (PokerCanvas.randomBelow(100) < (25 + ((2 - level) * 5)))
                                                {
                                                    check();
                                                    return true;
                                                }
                                            }
                                        }
                                        // Raises to a total of factor + spent; raiseTo clips it to
                                        // the stack.
                                        raiseTo(factor + spent);
                                    }
                                }
                            }
                            else
                            {
                                fold();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        else
        {
            team.resolveRound();
            return true;
        }
        return true;
	}
}
