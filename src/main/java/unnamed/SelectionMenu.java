/*
 * Implements a soft-key menu with two looks. Closed, it is one button showing a title and an icon;
 * open, it is a full-screen backdrop with a panel of stacked item buttons. Items are MenuCommand
 * objects whose TextItem components relayout sizes and places upward from the screen bottom, with
 * an optional text area above them. Key and pointer input moves the selection, activates items and
 * opens or closes the menu through setMenuOpen, which queues events. pollEvent drains the child
 * components and prefers the selected item's events.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SelectionMenu extends Component {

	public static final byte	MODE_AUTOHIDE		= 0;
	public static final byte	MODE_LEFT			= 1;
	public static final byte	MODE_PLAYERS		= 2;
	public static final byte	MODE_COLORS			= 3;
	public static final byte	MODE_UNTEAM			= 4;
    public static final byte    MODE_SPECTATORS     = 5;
	
	/**
	 * Shared by all instances and filled once by the first constructor from resource strings.
	 * Index 0 is used when mirrored and 1 otherwise, then the mode selects the row. Modes 1 to 4
	 * share one seven-entry row per side: panel x and y, title x and y, icon x and y, and title
	 * width. Mode 5 holds only a position. Row 0 stays null on both sides, so MODE_AUTOHIDE never
	 * reaches it; paintContent returns before indexing in that mode.
	 */
	private static int[][][]	layoutTable;
	
	public byte					mode;
	private ImageBox			softKeyPanel;
	private ButtonPainter		softKeyPainter;
	private Sprite				softKeyIcon;
	private ImageBox			itemPanel;
	private ImageBox			backdrop;
	public String				title				= "";
	public Vector				items				= new Vector();
	public MenuCommand				selectedItem;
	
	/**
	 * True only while the item list is shown. It changes only through setMenuOpen, which never
	 * opens a menu with fewer than two items.
	 */
	public boolean				menuOpen;
	
	private TextFont			blackFont			= ResourceManager.getInstance().getFont("black");
	private ButtonPainter		highlightPainter;
	
	private int					padding;
	private int					menuWidth;
	private int					menuHeight;
	private TextArea			textArea;
	private boolean				textAreaShown;
	/**
	 * Set once paintContent has positioned the text area against the panel. relayout and
	 * setTextAreaShown reset it so the next paint places the area again.
	 */
	public boolean				textAreaPlaced;
	
	/** Content shown in the text area above the items. */
	public TextBlock			textAreaContent;
	
	private int					cellWidth;
	private int					cellHeight;
	/**
	 * While true, paintContent draws nothing, and insertItem, clearItems, setNumbered and
	 * setTextAreaShown skip relayout and the dirty flag. Clearing it does not relayout by itself.
	 */
	public boolean				paused;
	private boolean				mirrored;
	private boolean				numbered;
	
	public SelectionMenu(int id, ScreenLoader loader) {
		super(id);
		textArea = new TextArea(-1, loader);
		// Tall enough for three lines of the black font plus 3 pixels. Its x, y and width are set
		// later, when paintContent places it.
		textArea.setBounds(0, 0, 1, 3 * this.blackFont.getHeight() + 3);
		textArea.setPageSize(3);
		textArea.setAlign(0);
		this.textAreaShown = false;
		
		this.highlightPainter = loader.getButtonStyle("blue");
		this.menuWidth = loader.width;
		this.menuHeight = loader.height;
		this.padding = Integer.parseInt(loader.getString(106));
		
		this.itemPanel = new ImageBox(-1);
		this.itemPanel.setImage(loader.getSprite(26));
		this.itemPanel.setMode((byte) 5);
		
		this.backdrop = new ImageBox(-1);
		this.backdrop.setImage(loader.getSprite(1111));
		this.backdrop.setMode((byte) 3);
		this.backdrop.setBounds(0, 0, loader.width, loader.height);
		
		// relayout rounds panel dimensions to whole multiples of these cell sizes.
		this.cellWidth = Integer.parseInt(loader.getString(32));
		this.cellHeight = Integer.parseInt(loader.getString(40));
		this.itemPanel.setCellPadding(this.cellWidth, this.cellHeight);
		
		if (layoutTable == null) {
			layoutTable = new int[2][][];
			layoutTable[0] = new int[6][];
			layoutTable[1] = new int[6][];
			
			layoutTable[0][1] = new int[7];
			layoutTable[0][1][0] = Integer.parseInt(loader.getString(161));
			layoutTable[0][1][1] = Integer.parseInt(loader.getString(33));
			layoutTable[0][1][2] = Integer.parseInt(loader.getString(152));
			layoutTable[0][1][3] = Integer.parseInt(loader.getString(53));
			layoutTable[0][1][4] = Integer.parseInt(loader.getString(190));
			layoutTable[0][1][5] = Integer.parseInt(loader.getString(118));
			layoutTable[0][1][6] = Integer.parseInt(loader.getString(55));
			
			layoutTable[0][2] = layoutTable[0][1];
			layoutTable[0][3] = layoutTable[0][1];
			layoutTable[0][4] = layoutTable[0][1];
			layoutTable[0][5] = new int[2];
			layoutTable[0][5][0] = Integer.parseInt(loader.getString(133));
			// The spectators y is measured up from the bottom using the screen height of the first
			// instance built.
			layoutTable[0][5][1] = this.menuHeight - Integer.parseInt(loader.getString(147));
			
			layoutTable[1][1] = new int[7];
			layoutTable[1][1][0] = Integer.parseInt(loader.getString(139));
			layoutTable[1][1][1] = Integer.parseInt(loader.getString(33));
			layoutTable[1][1][2] = Integer.parseInt(loader.getString(48));
			layoutTable[1][1][3] = Integer.parseInt(loader.getString(53));
			layoutTable[1][1][4] = Integer.parseInt(loader.getString(68));
			layoutTable[1][1][5] = Integer.parseInt(loader.getString(118));
			layoutTable[1][1][6] = Integer.parseInt(loader.getString(55));
			
			layoutTable[1][2] = layoutTable[1][1];
			layoutTable[1][3] = layoutTable[1][1];
			layoutTable[1][4] = layoutTable[1][1];
			layoutTable[1][5] = new int[2];
			layoutTable[1][5][0] = Integer.parseInt(loader.getString(132));
			layoutTable[1][5][1] = this.menuHeight - Integer.parseInt(loader.getString(147));
		}
		
		this.setLayer(100);
		this.putMapping(10, -100);
	}
	
	public final void addItem(MenuCommand element) {
		this.insertItem(element, this.items.size());
	}
	
	/**
	 * Every item gets the blue highlight painter and starts as wide as its text in the pressed
	 * font. The item that makes the list non-empty becomes both title and selection. Otherwise a
	 * null selection falls to the first enabled, focusable, not disabled item.
	 */
	public final void insertItem(MenuCommand element, int index) {
		TextItem elementComp = element.getItem();
		
		elementComp.setRenderer(this.highlightPainter);
		elementComp.setBounds(0, 0, this.highlightPainter.getPressedFont().stringWidth(elementComp.getText()), this.highlightPainter.getSkinHeight());
		
		this.items.insertElementAt(element, index);
		
		if (this.items.size() == 1) {
			this.title = element.getText();
			this.selectedItem = element;
		}
		if (this.selectedItem == null) {
			this.selectedItem = this.findFirstSelectable();
		}
		
		if (!this.paused) {
			this.relayout();
			this.dirty = true;
		}
	}
	
	/**
	 * Returns null instead of throwing for an out-of-range index.
	 */
	public final MenuCommand itemAt(int index) {
		if (index >= 0 && index < this.items.size()) {
			return (MenuCommand) this.items.elementAt(index);
		}
		return null;
	}
	
	/**
	 * selectedItem is not updated here, so it still refers to the old command if that one was
	 * selected. Unlike insertItem, this relayouts even while paused.
	 */
	public final void replaceFirst(MenuCommand s) {
		if (0 < this.items.size()) {
			this.items.removeElementAt(0);
			this.items.insertElementAt(s, 0);
			
			if (this.items.size() == 1) {
				this.title = s.getText();
			}
			
			this.relayout();
			this.dirty = true;
		}
	}
	
	public final void replaceFirstKeepSelection(MenuCommand s) {
		if (0 < this.items.size()) {
			// If the old first item was selected, the selection moves to its replacement.
			if (this.items.indexOf(this.selectedItem) == 0) {
				this.selectedItem = s;
			}
			
			this.items.setElementAt(s, 0);
			if (this.items.size() == 1) {
				this.title = s.getText();
			}
			
			this.relayout();
			this.dirty = true;
		}
	}
	
	/**
	 * The selection is blurred before it is dropped. No relayout is done, so the panel keeps its
	 * last bounds.
	 */
	public final void clearItems() {
		if (this.selectedItem != null) {
			this.selectedItem.getItem().onBlur();
		}
		this.items.removeAllElements();
		this.selectedItem = null;
		if (!this.paused) {
			this.dirty = true;
		}
	}
	
	/**
	 * Does nothing for fewer than two items apart from resetting textAreaPlaced. Otherwise all
	 * item buttons get one width: the widest pressed-font label, with checkboxes adding 10, plus
	 * 50 if that is under half the screen width or 20 otherwise. That width is then snapped so
	 * that it plus two paddings is a multiple of cellWidth.
	 */
	public final void relayout() {
		if (this.items.size() > 1) {
			int maxWidth = 0;
			for (int i = 0; i < this.items.size(); i++) {
				TextItem elementComp = ((MenuCommand) this.items.elementAt(i)).getItem();
				int width = elementComp.renderer.getPressedFont().stringWidth(elementComp.getText());
				if (elementComp instanceof CheckBoxButton) {
					width += 10;
				}
				
				if (width > maxWidth) {
					maxWidth = width;
				}
			}
			if (maxWidth < this.menuWidth / 2) {
				maxWidth += 50;
			} else {
				maxWidth += 20;
			}
			
			// Round the width plus both margins down to a multiple of the cell width.
			maxWidth = (maxWidth + 2 * this.padding) / this.cellWidth * this.cellWidth - 2 * this.padding;
			
			int x;
			if (this.mirrored) {
				x = 0;
			} else {
				// Items are right-aligned one padding from the right edge. When mirrored, they
				// start one padding from the left edge instead.
				x = this.menuWidth - this.padding - maxWidth;
			}
			// Items stack upward from the bottom, one skin height plus one padding apart, and
			// hidden items take no slot. After the loop, y is one step above the top item.
			int margin = this.padding + this.highlightPainter.getSkinHeight();
			int y = this.menuHeight - margin;
			for (int i = this.items.size() - 1; i >= 0; i--) {
				Component comp = ((MenuCommand) this.items.elementAt(i)).getItem();
				if (comp.visible) {
					comp.setBounds(x + ((this.mirrored) ? this.padding : 0), y, maxWidth, this.highlightPainter.getSkinHeight());
					y -= margin;
				}
			}
			
			if (this.mirrored) {
				x = 0;
			} else {
				// The panel begins one padding left of the items. When numbered, it begins one
				// skin height left, which leaves a column for the digit labels.
				x = x - ((this.numbered) ? this.highlightPainter.getSkinHeight() : this.padding);
			}
			
			int rectY;
			int rectHeight;
			if (!this.textAreaShown) {
				// y + skinHeight - padding works out to the top item's y minus two paddings. The
				// height is then rounded up to whole cells: for example, menuHeight 320, rectY 200
				// and cellHeight 16 give 120/16 = 7 remainder 8, so 8 cells.
				rectY = y + this.highlightPainter.getSkinHeight() - this.padding;
				
				// Round up (menuHeight - rectY) / cellHeight.
				rectHeight = (this.menuHeight - rectY) % this.cellHeight != 0 ? (this.menuHeight - rectY) / this.cellHeight + 1 : (this.menuHeight - rectY) / this.cellHeight;
			} else {
				// With the text area shown, the panel extends upward by the text area's height.
				rectY = y + this.highlightPainter.getSkinHeight() - this.padding - this.textArea.bounds.height;
				
				// Round up (menuHeight - rectY) / cellHeight.
				rectHeight = (this.menuHeight - rectY) % this.cellHeight != 0 ? (this.menuHeight - rectY) / this.cellHeight + 1 : (this.menuHeight - rectY) / this.cellHeight;
			}
			
			// Width in whole cells, truncated, and numbered panels get one extra cell. For
			// example, with maxWidth 104, padding 4 and cellWidth 16, (104+8)/16 gives 7 cells,
			// which is 112 pixels.
			int rectWidth = (maxWidth + this.padding + ((this.numbered) ? this.highlightPainter.getSkinHeight() : this.padding)) / this.cellWidth;
			
			if (!this.numbered) {
				this.itemPanel.setBounds(x, rectY, rectWidth * this.cellWidth, rectHeight * this.cellHeight);
			} else {
				this.itemPanel.setBounds(x, rectY, (rectWidth + 1) * this.cellWidth, rectHeight * this.cellHeight);
			}
			
		}
		
		// Forces paintContent to reposition the text area against the new panel bounds.
		this.textAreaPlaced = false;
	}
	
	/**
	 * Drops the cached soft-key panel so that paintContent rebuilds it for the new mode. Modes
	 * other than autohide get 1x1 bounds until that rebuild sets the real ones.
	 */
	public final void setMode(byte mode) {
		this.softKeyPanel = null;
		this.mode = mode;
		if (this.mode != SelectionMenu.MODE_AUTOHIDE) {
			this.setBounds(0, 0, 1, 1);
		}
		this.dirty = true;
	}
	
	public final void setMirrored(boolean mirror) {
		this.mirrored = mirror;
		this.softKeyPanel = null;
		this.dirty = true;
	}
	
	/**
	 * Ignores items that are not enabled or are disabled, and any index out of range other than
	 * -1, which clears the selection. The focusable flag is not checked, and the dirty flag is not
	 * set.
	 */
	public final void selectIndex(int index) {
		if (index >= 0 && index < this.items.size()) {
			MenuCommand item = (MenuCommand) this.items.elementAt(index);
			if (item.isEnabled() && !item.isDisabled()) {
				if (this.selectedItem != null) {
					this.selectedItem.getItem().onBlur();
				}
				this.selectedItem = item;
				this.selectedItem.getItem().onFocus();
			}
		} else if (index == -1) {
			if (this.selectedItem != null) {
				this.selectedItem.getItem().onBlur();
			}
			this.selectedItem = null;
		}
	}
	
	public final int selectedIndex() {
		if (this.selectedItem != null) {
			return this.items.indexOf(this.selectedItem);
		}
		return -1;
	}
	
	/**
	 * When open, it draws the backdrop, the panel and every item. In numbered mode, each item also
	 * gets the character for i+1 to its left, which is a single digit only for the first nine
	 * items.
	 */
	protected final void paintContent(Graphics g, ScreenLoader loader) {
		if (this.paused) {
			return;
		}
		
		if (this.items.size() == 0) {
			return;
		}
		
		if (this.menuOpen) {
			this.backdrop.paint(g, loader);
			this.itemPanel.paint(g, loader);
			TextFont captionFont = ResourceManager.getInstance().getFont("caption");
			for (int i = 0; i < this.items.size(); i++) {
				MenuCommand item = (MenuCommand) this.items.elementAt(i);
				Component comp = item.getItem();
				comp.paint(g, loader);
				if (this.numbered) {
					captionFont.drawString(g, "" + (char) (i + 49), this.itemPanel.bounds.x, comp.bounds.y, comp.bounds.x - this.itemPanel.bounds.x, comp.bounds.height, 1);
				}
			}
			if (this.textAreaShown && this.textArea != null) {
				// The text area is placed lazily here, after the panel bounds are known, and its
				// content is applied at the same moment.
				if (!this.textAreaPlaced && this.items.size() > 0) {
					this.textArea.setBounds(((MenuCommand) this.items.elementAt(0)).getItem().bounds.x + 1, this.itemPanel.bounds.y + this.padding, this.itemPanel.bounds.width, this.textArea.bounds.height);
					if (this.textAreaContent != null) {
						this.textArea.setContent(this.textAreaContent);
					}
					this.textAreaPlaced = true;
				}
				if (this.textAreaPlaced) {
					this.textArea.paint(g, loader);
				}
			}
			
		} else {
			if (this.mode != MODE_AUTOHIDE) {
				// The closed-state panel and icon are built once and reused until setMode or
				// setMirrored clears softKeyPanel.
				if (this.softKeyPanel == null) {
					// Create the popup panel and soft key icon for the current mode
					this.softKeyPanel = null;
					this.softKeyIcon = null;
					
					if (this.softKeyPainter == null) {
						this.softKeyPainter = loader.getButtonStyle("softkey");
					}
					switch (this.mode) {
					case SelectionMenu.MODE_LEFT:
						this.softKeyPanel = new ImageBox(0);
						
						if (this.mirrored) {
							this.softKeyIcon = loader.getSprite(38);
							this.softKeyPanel.setBounds(layoutTable[0][this.mode][0], layoutTable[0][this.mode][1], Integer.parseInt(loader.getString(34)), Integer.parseInt(loader.getString(43)));
						} else {
							this.softKeyIcon = loader.getSprite(39);
							this.softKeyPanel.setBounds(layoutTable[1][this.mode][0], layoutTable[1][this.mode][1], Integer.parseInt(loader.getString(34)), Integer.parseInt(loader.getString(43)));
						}
						
						this.softKeyPanel.setMode((byte) 3);
						this.softKeyPanel.setImage(loader.getSprite(31));
						break;
					case SelectionMenu.MODE_PLAYERS:
						this.softKeyPanel = new ImageBox(0);
						
						if (this.mirrored) {
							this.softKeyIcon = loader.getSprite(40);
							this.softKeyPanel.setBounds(layoutTable[0][this.mode][0], layoutTable[0][this.mode][1], Integer.parseInt(loader.getString(34)), Integer.parseInt(loader.getString(43)));
						} else {
							this.softKeyIcon = loader.getSprite(41);
							this.softKeyPanel.setBounds(layoutTable[1][this.mode][0], layoutTable[1][this.mode][1], Integer.parseInt(loader.getString(34)), Integer.parseInt(loader.getString(43)));
						}
						
						this.softKeyPanel.setMode((byte) 3);
						this.softKeyPanel.setImage(loader.getSprite(31));
						break;
					case SelectionMenu.MODE_COLORS:
						this.softKeyPanel = new ImageBox(0);
						
						if (this.mirrored) {
							this.softKeyIcon = loader.getSprite(34);
							this.softKeyPanel.setBounds(layoutTable[0][this.mode][0], layoutTable[0][this.mode][1], Integer.parseInt(loader.getString(34)), Integer.parseInt(loader.getString(43)));
						} else {
							this.softKeyIcon = loader.getSprite(35);
							this.softKeyPanel.setBounds(layoutTable[1][this.mode][0], layoutTable[1][this.mode][1], Integer.parseInt(loader.getString(34)), Integer.parseInt(loader.getString(43)));
						}
						
						this.softKeyPanel.setMode((byte) 3);
						this.softKeyPanel.setImage(loader.getSprite(30));
						break;
					case SelectionMenu.MODE_UNTEAM:
						this.softKeyPanel = new ImageBox(0);
						
						if (this.mirrored) {
							this.softKeyIcon = loader.getSprite(36);
							this.softKeyPanel.setBounds(layoutTable[0][this.mode][0], layoutTable[0][this.mode][1], Integer.parseInt(loader.getString(34)), Integer.parseInt(loader.getString(43)));
						} else {
							this.softKeyIcon = loader.getSprite(37);
							this.softKeyPanel.setBounds(layoutTable[1][this.mode][0], layoutTable[1][this.mode][1], Integer.parseInt(loader.getString(34)), Integer.parseInt(loader.getString(43)));
						}
						
						break;
					// The spectators panel is placed by position only, from its two-entry row, and
					// gets no title button below.
					case SelectionMenu.MODE_SPECTATORS:
						this.softKeyPanel = new ImageBox(0);
						this.softKeyPanel.setImage(loader.getSprite(97));
						this.softKeyPanel.setMode((byte) 1);
						if (this.mirrored) {
							this.softKeyPanel.setPosition(layoutTable[0][MODE_SPECTATORS][0], layoutTable[0][MODE_SPECTATORS][1]);
						} else {
							this.softKeyPanel.setPosition(layoutTable[1][MODE_SPECTATORS][0], layoutTable[1][MODE_SPECTATORS][1]);
						}
						break;
					}
					
					if (this.softKeyPanel != null) {
						if (mode != MODE_SPECTATORS) {
							// The component's own bounds become the panel area. For spectators it
							// is seven panel widths by eleven heights, extending left and up from
							// the panel, and fixed at x 0 when mirrored. Both sides take y from
							// the mirrored row.
							this.setBounds(layoutTable[(this.mirrored) ? 0 : 1][this.mode][0], layoutTable[(this.mirrored) ? 0 : 1][this.mode][1], this.softKeyPanel.bounds.width, this.softKeyPanel.bounds.height);
						} else {
							this.setBounds(((this.mirrored) ? 0 : layoutTable[1][MODE_SPECTATORS][0] - (this.softKeyPanel.bounds.width * 6)), layoutTable[0][MODE_SPECTATORS][1] - (this.softKeyPanel.bounds.height * 10), this.softKeyPanel.bounds.width * 7, this.softKeyPanel.bounds.height * 11);
						}
					}
				}
				
				// Paint
				int side = 0;
				// side selects the layoutTable row: 0 when mirrored, 1 otherwise.
				if (!this.mirrored) {
					side = 1;
				}
				
				this.softKeyPanel.paint(g, loader);
				
				if (this.mode != MODE_SPECTATORS) {
					// The title button uses slots 2, 3 and 6 as x, y and width, with the softkey
					// painter's own height.
					this.softKeyPainter.drawButton(g, this.title, false, false, layoutTable[side][this.mode][2], layoutTable[side][this.mode][3], layoutTable[side][this.mode][6], this.softKeyPainter.getSkinHeight());
				}
				if (this.softKeyIcon != null) {
					this.softKeyIcon.draw(g, layoutTable[side][this.mode][4], layoutTable[side][this.mode][5]);
				}
			}
		}
	}
	
	public final boolean isFocusable() {
		return false;
	}
	
	/**
	 * Takes keys only while the menu is open. It returns true only when the selection changed or
	 * an item was activated.
	 */
	public final boolean onKeyPressed(int keyCode) {
		if (!this.menuOpen) {
			return false;
		}
		
		MenuCommand nextItem;
		
		switch (keyCode) {
		default:
			// Figure out which menu item this number corresponds to.
			int index;
			MenuCommand item;
			// Key codes 49 to 57 select items 0 to 8 directly and then activate them through the
			// key 8 path; code 48 is excluded. The target must be enabled and not disabled.
			if (this.numbered && keyCode > 48 && keyCode <= 57 && (index = keyCode - 49) >= 0) {
				if (index < this.items.size()) {
					item = (MenuCommand) this.items.elementAt(index);
					if (item.isEnabled() && !item.isDisabled()) {
						this.selectIndex(index);
						this.onKeyPressed(8);
						return true;
					}
				}
			}
			break;
		// Moves the selection backward, skipping items that are not focusable or not enabled. If
		// none qualifies before the current item, the search wraps from the end down to just past
		// the current one. For example, with four items, item 0 selected and item 3 not enabled,
		// item 2 is chosen.
		case 1:
			
			int current = -1;
			nextItem = null;
			if (this.selectedItem != null) {
				int idx;
				for (idx = (current = this.items.indexOf(this.selectedItem)) - 1; 
						idx >= 0 && ( !((MenuCommand)items.elementAt(idx)).getItem().isFocusable()
								|| ( ((MenuCommand)items.elementAt(idx)).getItem().isFocusable() && !((MenuCommand)items.elementAt(idx)).isEnabled() )
						)
					  ; idx--) {
				}
				if (idx >= 0) {
					nextItem = (MenuCommand) this.items.elementAt(idx);
				} else {
					int wrapIndex;
					for (wrapIndex = this.items.size() - 1; 
							wrapIndex > current && (!((MenuCommand)items.elementAt(wrapIndex)).getItem().isFocusable() 
									|| ( ((MenuCommand)items.elementAt(wrapIndex)).getItem().isFocusable() && !((MenuCommand)items.elementAt(wrapIndex)).isEnabled() )
							); 
							wrapIndex--) {
					}
					if (wrapIndex >= 0) {
						nextItem = (MenuCommand) this.items.elementAt(wrapIndex);
					}
				}
				
				if (nextItem != null && nextItem != this.selectedItem) {
					if (this.selectedItem != null) {
						this.selectedItem.getItem().onBlur();
					}
					this.selectedItem = nextItem;
					this.selectedItem.getItem().onFocus();
					this.dirty = true;
					return true;
				}
			}
			break;
		// Moves forward with the same skip rule and wraps to the first qualifying item before the
		// current one. If nothing qualifies, idx2 stops at current and the selection does not
		// change.
		case 6:
			
			current = -1;
			
			nextItem = null;
			if (this.selectedItem != null) {
				int idx;
				idx = (current = this.items.indexOf(this.selectedItem)) + 1;
				while (idx < this.items.size() && (  !((MenuCommand)this.items.elementAt(idx)).getItem().isFocusable() 
						|| ( ((MenuCommand)this.items.elementAt(idx)).getItem().isFocusable() && !((MenuCommand)items.elementAt(idx)).isEnabled() )
						) )
					idx++;
				if (idx != this.items.size()) {
					nextItem = (MenuCommand) this.items.elementAt(idx);
				} else if (current != -1) {
					int idx2 = 0;

					while (idx2 < current && (!((MenuCommand)this.items.elementAt(idx2)).getItem().isFocusable()
							|| ( ((MenuCommand)this.items.elementAt(idx2)).getItem().isFocusable() && !((MenuCommand)items.elementAt(idx2)).isEnabled() )
							))
						idx2++;
					nextItem = (MenuCommand) this.items.elementAt(idx2);
				}
			}
			
			if (nextItem != null && nextItem != this.selectedItem) {
				if (this.selectedItem != null) {
					this.selectedItem.getItem().onBlur();
				}
				this.selectedItem = nextItem;
				this.selectedItem.getItem().onFocus();
				this.dirty = true;
				return true;
			}
			break;
		// Activates the selection and closes the menu unless the command keeps it open.
		case 8:
			if (this.selectedItem != null) {
				this.selectedItem.activate();
				if (!this.selectedItem.keepsMenuOpen()) {
					this.setMenuOpen(false);
				}
				return true;
			}
			break;
		}
		
		return false;
	}
	
	/**
	 * Unlike key navigation, this also requires that the item's component is not disabled.
	 */
	private MenuCommand findFirstSelectable() {
		MenuCommand selectable;
		for (int idx = 0; idx < this.items.size(); idx++) {
			if ((selectable = (MenuCommand) this.items.elementAt(idx)).isEnabled() && selectable.getItem().isFocusable() && !selectable.getItem().disabled) {
				return selectable;
			}
		}
		return null;
	}
	
	/**
	 * While open, a tap on the selected item activates it, and a tap on another enabled, focusable
	 * item selects and activates it. Any other tap closes the menu. While closed, a tap opens a
	 * menu of several items or queues event 3 on the single selection. It returns false only when
	 * closed with at most one item and no selection.
	 */
	public final boolean onPointerPressed(int x, int y) {
		if (this.menuOpen) {
			if (this.selectedItem != null && this.selectedItem.getItem().containsPoint(x, y)) {
				
				this.selectedItem.activate();
				if (!this.selectedItem.keepsMenuOpen()) {
					this.setMenuOpen(false);
				} else {
					this.dirty = true;
				}
				return true;
			}
			
			MenuCommand selectable;
			for (int idx = 0; idx < this.items.size(); idx++) {
				selectable = (MenuCommand) this.items.elementAt(idx);
				if (selectable.getItem().containsPoint(x, y) && selectable.isEnabled()) {
					if (selectable.getItem().isFocusable()) {
						if (selectable != this.selectedItem) {
							if (this.selectedItem != null) {
								this.selectedItem.getItem().onBlur();
							}
							this.selectedItem = selectable;
							this.selectedItem.getItem().onFocus();
						}
						
						selectable.activate();
						if (!selectable.keepsMenuOpen()) {
							this.setMenuOpen(false);
						} else {
							this.dirty = true;
						}
						return true;
					}
				}
			}
			this.setMenuOpen(false);
			return true;
		} else {
			if (this.items.size() > 1) {
				this.setMenuOpen(true);
				return true;
			}
			
			if (this.selectedItem != null) {
				this.selectedItem.getItem().queueEvent(3);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Does nothing in autohide mode, while hidden, or when already in the requested state. With
	 * one item or none, the menu stays closed and key 8 is sent to the selected item's component
	 * instead. Opening picks and focuses a first selectable item when needed and queues event 1;
	 * closing queues event 2. Event 10 is queued whenever the early returns are passed.
	 */
	public final void setMenuOpen(boolean open) {
		if (this.mode == MODE_AUTOHIDE || !this.visible) {
			return;
		}
		
		if (this.menuOpen == open) {
			return;
		}
		
		if (this.items.size() <= 1) {
			if (this.selectedItem != null) {
				this.selectedItem.getItem().onKeyPressed(8);
			}
		} else {
			this.menuOpen = open;
			
			if (this.menuOpen) {
				if (this.selectedItem == null) {
					this.selectedItem = this.findFirstSelectable();
				}
				
				if (this.selectedItem != null) {
					this.selectedItem.getItem().onFocus();
				}
				this.queueEvent(1);
			} else {
				this.queueEvent(2);
			}
		}
		this.queueEvent(10);
	}
	
	/**
	 * Child components are polled first and their results discarded. A nonzero event from the
	 * selected item wins over the menu's own queue. With exactly one item, that item's result is
	 * returned even when it is zero.
	 */
	public final int pollEvent() {
		// Run the event queue
		if (this.softKeyPanel != null) {
			this.softKeyPanel.pollEvent();
		}
		this.itemPanel.pollEvent();
		this.backdrop.pollEvent();
		this.textArea.pollEvent();
		
		int event;
		if (this.menuOpen && this.selectedItem != null) {
			event = this.selectedItem.getItem().pollEvent();
			if (event == 0) {
				return super.pollEvent();
			}
			return event;
		}
		
		if (this.items.size() == 1 && this.selectedItem != null) {
			return this.selectedItem.getItem().pollEvent();
		} 
		
		if (this.selectedItem != null) {
			event = this.selectedItem.getItem().pollEvent();
			if (event == 0) {
				return super.pollEvent();
			}
			return event;
		}
		
		return super.pollEvent();
	}
	
	public final void setNumbered(boolean value) {
		if (this.numbered != value) {
			this.numbered = value;
			if (!this.paused) {
				this.relayout();
				this.dirty = true;
			}
		}
	}
	
	/**
	 * Hiding clears the content and text, so a later show starts empty. Any change relayouts
	 * because the panel top depends on the text area height.
	 */
	public final void setTextAreaShown(boolean value) {
		if (this.textAreaShown != value) {
			this.textAreaShown = value;
			this.textAreaPlaced = false;
			if (!this.textAreaShown) {
				this.textAreaContent = null;
				this.textArea.setText("");
			}
			if (!this.paused) {
				this.relayout();
				this.dirty = true;
			}
		}
	}
	
	/** Returns bounds of the menu area. */
	public final Rectangle getBounds() {
		// When open, the full-screen backdrop is the area. Closed spectators mode enlarges the
		// panel bounds: 25 up with 30 more height, and sideways by 10 when x exceeds 10 plus 25
		// width when mirrored, or 15 and 20 otherwise. While mirrored with no panel built yet, a
		// 10x10 box in the bottom-left corner is used.
		if (!this.menuOpen) {
			if (this.mirrored) {
				if (this.mode == SelectionMenu.MODE_SPECTATORS) {
					Rectangle vbounds = (this.softKeyPanel != null) ? (new Rectangle(this.softKeyPanel.getBounds())) : (new Rectangle(0, this.menuHeight - 10, 10, 10));
					
					vbounds.y -= 25;
					vbounds.height += 30;
					if (vbounds.x > 10) {
						vbounds.x -= 10;
					}
					vbounds.width += 25;
					return vbounds;
				} 
				return super.getBounds();
			} 
			if (this.mode == SelectionMenu.MODE_SPECTATORS && this.softKeyPanel != null) {
				Rectangle vbounds = (this.softKeyPanel != null) ? (new Rectangle(this.softKeyPanel.getBounds())) : (new Rectangle(this.menuWidth - 10, this.menuHeight - 10, 10, 10));
				vbounds.y -= 25;
				vbounds.height += 30;
				vbounds.x -= 15;
				vbounds.width += 20;
				return vbounds;
			} 
			return super.getBounds();
		}
		
		return this.backdrop.getBounds();
	}
}
