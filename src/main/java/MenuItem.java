/*
 * Draws one menu element by clipping a shared image to a sub-rectangle, using six ints per index
 * from Layout.menuItems: source x, y, width and height, then screen x and y. The getters return
 * the screen rectangle, and onSelect does nothing unless a subclass overrides it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  Containers for each menu item in a <code>ScrollMenu</code>
 */
public class MenuItem {

	public Image image = null; 
	
	public int index = -1; 
	
	
	public MenuItem(ScrollMenu menu, Image back, int number) {
		this.image = back; 
		this.index = number; 
	}
	
	/** 
	 * Draws the menuItem 
	 */
	public void draw(Graphics g) {
		// Each entry spans six slots, so index 2 reads slots 12 to 17.
		int pos = index * 6; 
					
		int objectX = Layout.menuItems[pos + 0]; 
		int objectY = Layout.menuItems[pos + 1]; 
		int objectWidth = Layout.menuItems[pos + 2]; 
		int objectHeight = Layout.menuItems[pos + 3]; 
		
		int absoluteX = Layout.menuItems[pos + 4]; 
		int absoluteY = Layout.menuItems[pos + 5]; 
	
		g.setClip(absoluteX, absoluteY, objectWidth, objectHeight); 
					
		// Shifting by the source origin puts that sub-image exactly inside the clip.
		g.drawImage(image, absoluteX - objectX, absoluteY - objectY, Graphics.TOP | Graphics.LEFT); 
	}
	
	
	public final int getX() {
		return Layout.menuItems[index * 6 + 4]; 
	}
	
	public final int getY() {
		return Layout.menuItems[index * 6 + 5]; 
	}
	
	public final int getWidth() {
		return Layout.menuItems[index * 6 + 2]; 
	}
	
	public final int getHeight() {
		return Layout.menuItems[index * 6 + 3]; 
	}
	
	public void onSelect() {
		
	}
}
