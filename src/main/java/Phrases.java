import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  The game's words by index, and values drawn from a sheet of digit glyphs
 */
public final class Phrases {

	/**
	 * Callers fetch these by position, so adding or removing an entry shifts every later index;
	 * the empty strings only hold places.
	 */
	private static final String[] phrases = {
		// 0 - 13: PokerCanvas
		"Texas Hold'em", "Easy", "Normal", "Hard", "Exit", "You won the game!", "You lost the game.",
		"Options", "Sound on", "Sound off", "Vibration on", "Vibration off", "Back to the game", "",
		// 14 - 18: the stages of a hand
		"New hand", "Dealing", "Flop", "Turn", "River",
		// 19 - 22: the seats, 19 is the human
		"Player", "CPU 1", "CPU 2", "CPU 3",
		// 23 - 31: what a seat does
		" wins ", " posts small blind", " posts big blind", " folds", " checks", " calls", " raises to", " all in", "",
		// 32 - 41: the hands
		" has high card ", " has a pair of ", " has two pairs, ", " has three ", " has a straight, ",
		" has a flush, ", " has a full house, ", " has four ", " has a straight flush, ", " has a royal flush",
		// 42 - 54: the ranks
		"2", "3", "4", "5", "6", "7", "8", "9", "10", "Jack", "Queen", "King", "Ace",
		// 55 - 67
		"high", "with", "kicker", "full of", "", "", " split, each wins ", "play for", "", "", "", "", "takes "
	};

	public static String text(int index) {
		// An index outside 0 to 67 throws ArrayIndexOutOfBoundsException.
		return phrases[index];
	}

	/** Ends at x */
	public static void drawValue(Graphics g, Image digits, int x, int y, int value, boolean flag) {
		draw(g, digits, x, y, value, 2);
	}

	/** Centred on x */
	public static void drawValueAt(Graphics g, Image digits, int x, int y, int value, boolean flag) {
		draw(g, digits, x, y, value, 1);
	}

	/** Starts at x */
	public static void drawValueRight(Graphics g, Image digits, int x, int y, int value, boolean flag) {
		draw(g, digits, x, y, value, 0);
	}

	/**
	 * Draws the value's digits from a sheet of glyphs 8 px wide, 0 to 9 left to right;
	 * align 0 starts at x, 1 centres on x, 2 ends at x (every caller's flag is false: no other glyphs)
	 */
	private static void draw(Graphics g, Image digits, int x, int y, int value, int align) {
		String number = String.valueOf(value);
		// Moves x back by half the width per step of align: three digits are 24 px wide, so align
		// 1 starts 12 px left of x and align 2 starts 24 px left.
		x -= number.length() * 8 * align / 2;
		for (int i = 0; i < number.length(); i++, x += 8) {
			// The clip leaves only one 8 px glyph of the sheet visible.
			g.setClip(x, y, 8, digits.getHeight());
			// Shifts the sheet left by digit times 8 so the wanted glyph lands in the clip: a '7'
			// draws the sheet 56 px left of x.
			g.drawImage(digits, x - (number.charAt(i) - '0') * 8, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
