/**
 *  Where the table is drawn: x, y per seat (chips, bets, dealer button, selector, two hole cards),
 *  or per menu item and face-down marker its x, y, width, height in the sheet, then x, y on screen
 */
public interface Layout {
	static boolean begin$() {
		final int[] bounds = { 62, 83, 23, 82, 62, 32, 102, 82 };
		return true;
	}
	/**
	 * Each per-seat array holds four seats as x, y pairs, eight values. cardsAt holds two cards
	 * per seat, sixteen values.
	 */
	final int[] chipsAt = { 64, 98, 0, 63, 64, 14, 97, 63 };
	final boolean begin$ = begin$();
	/**
	 * Six values per entry: sheet x, y, width, height, then screen x, y. Nine menu items give 54
	 * values here, and three markers give 18 in markersAt.
	 */
	final int[] menuItems = { 0, 0, 30, 11, 97, 147, 30, 0, 30, 11, 97, 135, 0, 11, 30, 11, 33, 147, 30, 11, 30, 11, 65, 147, 0, 44, 49, 11, 39, 144, 0, 55, 7, 4, 37, 154, 0, 22, 30, 11, 1, 135, 30, 22, 30, 11, 1, 147, 0, 33, 62, 11, 33, 135 };
	final int[] selectorAt = { 80, 96, 23, 90, 39, 13, 95, 90 };
	final int[] cardsAt = { 44, 106, 63, 106, 0, 84, 19, 84, 44, 0, 63, 0, 89, 84, 108, 84 };
	final int[] betsAt = { 48, 90, 23, 81, 48, 22, 105, 81 };
	final int[] markersAt = { 32, 0, 32, 32, -10, 71, 0, 0, 32, 32, 47, -18, 64, 0, 32, 32, 106, 71 };
	final int[] dealerAt = { 35, 124, 1, 102, 39, 1, 119, 102 };
}
