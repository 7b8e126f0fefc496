/*
 * Runs an on-screen betting menu with two states: state 0 shows action items with a cursor, and
 * state 1 shows a raise slider. In state 0, key releases move the cursor and skip Check, Raise or
 * Call depending on how game.pendingAmount compares with controller.spent and controller.funds;
 * FIRE, GAME_A or key 5 hides the menu and runs the item's onSelect. Raise only sets state 1. In
 * that state LEFT and RIGHT set a direction, updateScroll moves the knob's fixed-point offset,
 * draw turns the offset into an amount, and confirming calls raiseTo and resets everything. While
 * active is false, none of the methods does anything.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollMenu implements Layout {

	private ScrollBar scrollBar = null; 
	
	private MenuItem panel = null; 
	
	private MenuItem foldItem = null; 
	
	private MenuItem allInItem = null; 
	
	private MenuItem callItem = null; 
	
	private MenuItem closeItem = null; 
	
	private MenuItem optionsItem = null; 
	
	private MenuItem raiseItem = null; 
	
	private MenuItem checkItem = null; 
	
	
	/**
	 * The cursor indexes this array, so its order decides where LEFT and RIGHT move.
	 */
	private MenuItem items[] = null; 
	
	public Player2 controller = null; 
	
	
	private PlayField game = null; 
	
	/**
	 * 0 means the action menu and 1 means the raise slider.
	 */
	public int state = -1; 
	
	
	private int cursor = 0; 
	
	/**
	 * 0 means no movement, 1 means left and 2 means right, as set by onKeyDown.
	 */
	private int pendingDirection = 0; 
	
	public boolean active = false; 
	
	private Image sprites = null; 
	
	/**
	 * draw computes this value and a confirming key release reads it, so the slider must have been
	 * drawn before it is confirmed.
	 */
	private int selectedValue = 0; 
	
	public boolean complete = false; 
	
	
	/** 
	 * Shows the menu again on the player's turn, after a Raise or the options screen 
	 */
	public final void tryAdvance() {
		if (!active) 
			activate(); 
	}
	
	
	/**
	 * The menu only appears while the player has funds left, and then the cursor starts on fold;
	 * the direction is cleared either way.
	 */
	public final void activate() {
		if (controller.funds > 0) {
			cursor = 0; 
			active = true; 
		}
		pendingDirection = 0; 
	}
	
	
	public final void deactivate() {
		active = false; 
		pendingDirection = 0; 
	}
	
	private void drawCursor(Graphics graphics) {
		MenuItem currentItem = items[cursor]; 
		// Item draws leave a narrow clip, so the clip is widened to the whole 128 by 160 area
		// before the frame is drawn.
		graphics.setClip(0, 0, 128, 160); 
		graphics.setColor(0x00ff00); 
		graphics.drawRect(currentItem.getX() - 1, currentItem.getY() - 1, currentItem.getWidth() + 1, currentItem.getHeight() + 1); 
	}
	
	private void drawCounter(Graphics graphics, int counterY, int counterValue) {
		int digits = (counterValue < 10) ? 3 : (counterValue < 100) ? 4 : (counterValue < 1000) ? 5: 6; 
		
		// digits << 3 >> 1 is half of digits times 8 pixels. For 250, digits is 5, so the text
		// starts 21 pixels left of the panel's centre.
		Phrases.drawValueRight(graphics, sprites,  panel.getX() + (panel.getWidth() >> 1) - (digits << 3 >> 1) - 1, counterY, counterValue, false); 
	}
	
	
	
	public ScrollMenu(PlayField game, Player2 playerController, Image back, Image sprites) {
		
		this.game = game; 
    	this.controller = playerController; 

    	this.sprites = sprites; 
    	
		 
		
		// Each item gets its Layout index, and an anonymous subclass binds onSelect to its action.
		closeItem = new MenuItem(this, back, 0) {

			public void onSelect() {
				ScrollMenu.this.game.onConfirm();
			}
			
		}; 
		
		optionsItem = new MenuItem(this, back, 1) {

			public void onSelect() {
				ScrollMenu.this.game.onCancel(); 
			}
			
		}; 
		
		checkItem = new MenuItem(this, back, 2) {

			public void onSelect() {
				controller.check();
			}
			
		}; 
		
		raiseItem = new MenuItem(this, back, 3) {

			public void onSelect() {
				state = 1;
			}
			
		}; 
		
		panel = new MenuItem(this, back, 4) {

		}; 
		
		scrollBar = new ScrollBar(this, back, 5); 
		
			foldItem = new MenuItem(this, back, 6) {

				public void onSelect() {
					controller.fold();
				}
				
		}; 
		
			allInItem = new MenuItem(this, back, 7) {

				public void onSelect() {
					controller.allIn();
				}
				
		}; 
		
			callItem = new MenuItem(this, back, 8) {

				public void onSelect() {
					controller.call();
				}
				
			}; 
			
		// Index order: 0 fold, 1 call, 2 options, 3 allIn, 4 check, 5 raise, 6 close. The panel
		// and the knob are drawn but can never be selected.
		items = new MenuItem[] { foldItem, callItem, optionsItem, allInItem, checkItem, raiseItem, closeItem }; 
		state = 0; 
		pendingDirection = 0; 
	}


	public final void updateScroll(int timeDelta) {
		if (!active) 
			return; 
		else if (state == 1) {
			if (pendingDirection == 1) {
				// 8192 * timeDelta >> 8 equals 32 * timeDelta in 8.8 units, so a timeDelta of 16
				// moves the knob 512 units, which is 2 pixels.
				scrollBar.offset -= (8192 * timeDelta) >> 8; 

				if (scrollBar.offset >> 8 < 0) {
					scrollBar.offset = 0; 
					return; 
				}
			} else if (pendingDirection == 2) {
				scrollBar.offset += (8192 * timeDelta) >> 8; 
				// The knob may travel at most the panel width minus half its own width.
				if (scrollBar.offset >> 8 > panel.getWidth() - (scrollBar.getWidth() / 2)) {
					scrollBar.offset = (panel.getWidth() - (scrollBar.getWidth() / 2)) << 8; 
					return; 
				}
			} else pendingDirection = 0; 
		}
	}


	public final void draw(Graphics graphics) {
		if (!active)
			return; 
		
		else switch (state) {
		
			
		
		case 0:
		
				closeItem.draw(graphics);
				optionsItem.draw(graphics);
				
				// Check is shown only when the bet is already matched, Raise only while the
				// pending amount is below the player's total stake, and Call only when it is
				// unmatched.
				if (game.pendingAmount == controller.spent) {
					checkItem.draw(graphics); 
				}
				
				if (game.pendingAmount < controller.funds + controller.spent) {
					raiseItem.draw(graphics); 
				}
				
				foldItem.draw(graphics);
				allInItem.draw(graphics); 
				
				if (game.pendingAmount != controller.spent) {
					
					callItem.draw(graphics); 
					
					int n = game.pendingAmount - controller.spent; 
					// The amount shown for Call is capped at the player's remaining funds.
					n = n > controller.funds ? controller.funds: n; 
				
					Phrases.drawValue(graphics, sprites, 85, 137, n, false); 
					
				}
				
				drawCursor(graphics); 
				break; 
	
			case 1:
				
				
				panel.draw(graphics); 
				int itemX = panel.getX();
				int counterY = panel.getY() + (((panel.getHeight() / 2) - 4) + 1); 
				
				// The smallest raise is 50 above the pending amount; the left label shows it and
				// the right label shows the total stake.
				int pending = game.pendingAmount + 50;
				
				Phrases.drawValue(graphics, sprites,  itemX - 10, counterY, pending, false); 
				Phrases.drawValueRight(graphics, sprites, itemX + panel.getWidth() - 6, counterY, controller.funds + controller.spent, false);
				scrollBar.draw(graphics); 
				
				counterY -= 10; 
				
				// The two ends of the slider snap exactly to the minimum raise and to the total
				// stake.
				if (scrollBar.offset >> 8 == 0) 
					selectedValue = pending; 
				else if (scrollBar.offset >> 8 >= (panel.getWidth() - (scrollBar.getWidth() / 2))) 
					selectedValue = controller.funds + controller.spent; 
				else {
					// maps the slider position onto the range from pending to the total, in steps of 50
					long d = ((long)(scrollBar.offset >> 8 << 16) << 16)/(long)(panel.getWidth() << 16); 
					
					d *= (controller.funds + controller.spent - pending) << 16; 
					// d starts as pixel / width in 16.16 form; multiplying by the range shifted
					// left by 16 and then shifting right by 32 gives pixel * range / width. With
					// pixel 30, width 60 and range 1000, d is 500.
					d >>= 32; 
			
					d /= 50; 
					// Rounds down to a multiple of 50, so 523 becomes 500.
					d *= 50; 
					long selected = d + pending; 
					
					// The result is clamped so it never goes above the total stake.
					selectedValue = (int)( selected > controller.funds + controller.spent? controller.funds + controller.spent: selected);
					
				} 
		
				drawCounter(graphics, counterY, selectedValue); 
		}
	}


	public final void onKeyDown(int keyCode) {
		if (!active)
			return; 
		else if (state == 1) { 
			
			// Any other key stops the slider.
			if (keyCode == Canvas.LEFT) 
				pendingDirection = 1; 
			
			else if (keyCode == Canvas.RIGHT) 
				pendingDirection = 2;

			else pendingDirection = 0; 
		}
	}


	public final void onKeyReleased(int eventType, int keyCode) {
		if (!active) 
			return; 
		
		else if (state == 1) {
			// Any key release stops the slider.
			pendingDirection = 0; 

			if (eventType == Canvas.FIRE || eventType == Canvas.GAME_A || keyCode == Canvas.KEY_NUM5) {
				deactivate();
				controller.raiseTo(selectedValue);
				// State and offset are reset so the next raise starts again at the minimum.
				state = 0; 
				scrollBar.offset = 0;
			}
		}
		
		else {
			
			if (eventType == Canvas.UP) {
				
				// UP moves from the second row (3 to 6) to the first row. From check or raise, it
				// depends on whether Call is hidden because the bet is matched.
				switch (cursor) {
				
				case 3:

					cursor = 0; 
					break; 
					
				case 4:
					
					if (game.pendingAmount == controller.spent)
						cursor = 0; 
					else 
						cursor = 1; 
					
					break; 
					
					
				case 5:
					
					if (game.pendingAmount == controller.spent)
						cursor = 2; 
					else cursor = 1; 
						
					break; 
					
				case 6:
					
					cursor = 2;  
					break; 
				}
				
			} else if (eventType == Canvas.DOWN) {
				
				switch (cursor) {
				
				case 2:
					
					cursor = 6; 
					break; 


				case 1:	
					
					// The if/else below overwrites this assignment: the cursor ends on 3 when the
					// pending amount reaches the total stake, otherwise on 5.
					if (game.pendingAmount == controller.spent) {
						cursor = 4; 
					}
					
					if (game.pendingAmount >= controller.funds + controller.spent) {
						cursor = 3; 
					} else { 
						cursor = 5; 
					}
					
					break; 
				
					
				case 0:
					cursor = 3; 
					break; 
				}
					
			}
			 
			if (eventType == Canvas.LEFT) {
				// Step left and clamp at 0, then skip each item that the current bet makes hidden,
				// in the same order that draw tests them.
				--cursor; 
				
				if (cursor < 0) {
					cursor = 0; 
				} 
				
				if (game.pendingAmount >= controller.funds + controller.spent)
					if (items[cursor] == raiseItem)
						cursor--; 
				
				if (game.pendingAmount != controller.spent && items[cursor] == checkItem)
					cursor--; 
				
				
				
				if (game.pendingAmount == controller.spent && items[cursor] == callItem) 
					cursor--; 
				
			} 
			else if (eventType == Canvas.RIGHT) { 
				
				// Step right and clamp at the last index, then skip hidden items the same way as
				// LEFT does.
				if (++cursor >= items.length) {
					cursor = items.length - 1; 
				}
				
				if (game.pendingAmount != controller.spent && items[cursor] == checkItem)
					cursor++; 
				
				
				if (game.pendingAmount >= controller.funds + controller.spent)
					if (items[cursor] == raiseItem)
						cursor++; 
				
				
				if (game.pendingAmount == controller.spent && items[cursor] == callItem) 
					cursor++; 
					
			}
		
			
			if (eventType == Canvas.FIRE || eventType == Canvas.GAME_A || keyCode == Canvas.KEY_NUM5) {
				// The menu is hidden before onSelect runs. For Raise, onSelect only sets state 1,
				// so the slider appears once activate shows the menu again.
				deactivate();
				items[cursor].onSelect(); 
			}
		}
		
	}

	/**
	 * Slider knob, drawn shifted right by its 8.8 fixed-point offset
	 */
	private static final class ScrollBar extends MenuItem {
		
		/**
		 * The knob's shift in 8.8 fixed point, so offset >> 8 is whole pixels; it is kept between
		 * 0 and the panel limit.
		 */
		public int offset; 
		
		{
			offset = 0; 
		}
		
		ScrollBar(ScrollMenu menu, Image back, int number) {
			super(menu, back, number); 
		}

		public final void draw(Graphics graphics) {
			
			int pos = index * 6; 
						
			int objectX = menuItems[pos + 0]; 
			int objectY = menuItems[pos + 1]; 
			int objectWidth = menuItems[pos + 2]; 
			int objectHeight = menuItems[pos + 3]; 
			
			// Only the screen x moves, so the same image region slides right with the offset.
			int absoluteX = menuItems[pos + 4] + (offset >> 8); 
			int absoluteY = menuItems[pos + 5]; 
		
			graphics.setClip(absoluteX, absoluteY, objectWidth, objectHeight); 
							
			graphics.drawImage(image, absoluteX - objectX, absoluteY - objectY, Graphics.TOP | Graphics.LEFT); 
		}
	}

}
