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
	
	private static int[][][]	layoutTable;
	
	public byte					mode;
	private ImageBox			popupPanel;
	private ButtonPainter		softKeyPainter;
	private Sprite				softKeyIcon;
	private ImageBox			itemPanel;
	private ImageBox			titlePanel;
	public String				title				= "";
	public Vector				items				= new Vector();
	public BaseWidget				selectedItem;
	
	public boolean				menuOpen;
	
	private TextFont			blackFont			= ResourceManager.getInstance().getFont("black");
	private ButtonPainter		highlightPainter;
	
	private int					padding;
	private int					menuWidth;
	private int					menuHeight;
	private ListView2			scrollBar;
	private boolean				scrollEnabled;
	public boolean				layoutDirty;
	
	/** Content shown in the text area above the items. */
	public TextBlock			scrollTarget;
	
	private int					cellWidth;
	private int					cellHeight;
	public boolean				paused;
	private boolean				mirrored;
	private boolean				numbered;
	
	public SelectionMenu(int id, ScreenLoader canvas) {
		super(id);
		scrollBar = new ListView2(-1, canvas);
		scrollBar.setBounds(0, 0, 1, 3 * this.blackFont.getHeight() + 3);
		scrollBar.setPageSize(3);
		scrollBar.setAlign(0);
		this.scrollEnabled = false;
		
		this.highlightPainter = canvas.getButtonStyle("blue");
		this.menuWidth = canvas.width;
		this.menuHeight = canvas.height;
		this.padding = Integer.parseInt(canvas.getString(106));
		
		this.itemPanel = new ImageBox(-1);
		this.itemPanel.setImage(canvas.getSprite(26));
		this.itemPanel.setMode((byte) 5);
		
		this.titlePanel = new ImageBox(-1);
		this.titlePanel.setImage(canvas.getSprite(1111));
		this.titlePanel.setMode((byte) 3);
		this.titlePanel.setBounds(0, 0, canvas.width, canvas.height);
		
		this.cellWidth = Integer.parseInt(canvas.getString(32));
		this.cellHeight = Integer.parseInt(canvas.getString(40));
		this.itemPanel.setCellPadding(this.cellWidth, this.cellHeight);
		
		if (layoutTable == null) {
			layoutTable = new int[2][][];
			layoutTable[0] = new int[6][];
			layoutTable[1] = new int[6][];
			
			layoutTable[0][1] = new int[7];
			layoutTable[0][1][0] = Integer.parseInt(canvas.getString(161));
			layoutTable[0][1][1] = Integer.parseInt(canvas.getString(33));
			layoutTable[0][1][2] = Integer.parseInt(canvas.getString(152));
			layoutTable[0][1][3] = Integer.parseInt(canvas.getString(53));
			layoutTable[0][1][4] = Integer.parseInt(canvas.getString(190));
			layoutTable[0][1][5] = Integer.parseInt(canvas.getString(118));
			layoutTable[0][1][6] = Integer.parseInt(canvas.getString(55));
			
			layoutTable[0][2] = layoutTable[0][1];
			layoutTable[0][3] = layoutTable[0][1];
			layoutTable[0][4] = layoutTable[0][1];
			layoutTable[0][5] = new int[2];
			layoutTable[0][5][0] = Integer.parseInt(canvas.getString(133));
			layoutTable[0][5][1] = this.menuHeight - Integer.parseInt(canvas.getString(147));
			
			layoutTable[1][1] = new int[7];
			layoutTable[1][1][0] = Integer.parseInt(canvas.getString(139));
			layoutTable[1][1][1] = Integer.parseInt(canvas.getString(33));
			layoutTable[1][1][2] = Integer.parseInt(canvas.getString(48));
			layoutTable[1][1][3] = Integer.parseInt(canvas.getString(53));
			layoutTable[1][1][4] = Integer.parseInt(canvas.getString(68));
			layoutTable[1][1][5] = Integer.parseInt(canvas.getString(118));
			layoutTable[1][1][6] = Integer.parseInt(canvas.getString(55));
			
			layoutTable[1][2] = layoutTable[1][1];
			layoutTable[1][3] = layoutTable[1][1];
			layoutTable[1][4] = layoutTable[1][1];
			layoutTable[1][5] = new int[2];
			layoutTable[1][5][0] = Integer.parseInt(canvas.getString(132));
			layoutTable[1][5][1] = this.menuHeight - Integer.parseInt(canvas.getString(147));
		}
		
		this.setStyle(100);
		this.putMapping(10, -100);
	}
	
	public final void addItem(BaseWidget element) {
		this.insertItem(element, this.items.size());
	}
	
	public final void insertItem(BaseWidget element, int index) {
		TextItem elementComp = element.getState();
		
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
	
	public final BaseWidget itemAt(int index) {
		if (index >= 0 && index < this.items.size()) {
			return (BaseWidget) this.items.elementAt(index);
		}
		return null;
	}
	
	public final void replaceFirst(BaseWidget s) {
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
	
	public final void replaceFirstKeepSelection(BaseWidget s) {
		if (0 < this.items.size()) {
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
	
	public final void clearItems() {
		if (this.selectedItem != null) {
			this.selectedItem.getState().onBlur();
		}
		this.items.removeAllElements();
		this.selectedItem = null;
		if (!this.paused) {
			this.dirty = true;
		}
	}
	
	public final void relayout() {
		if (this.items.size() > 1) {
			int maxWidth = 0;
			for (int i = 0; i < this.items.size(); i++) {
				TextItem elementComp = ((BaseWidget) this.items.elementAt(i)).getState();
				int width = elementComp.renderer.getPressedFont().stringWidth(elementComp.getText());
				if (elementComp instanceof TextBox2) {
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
				x = this.menuWidth - this.padding - maxWidth;
			}
			int margin = this.padding + this.highlightPainter.getSkinHeight();
			int y = this.menuHeight - margin;
			for (int i = this.items.size() - 1; i >= 0; i--) {
				Component comp = ((BaseWidget) this.items.elementAt(i)).getState();
				if (comp.visible) {
					comp.setBounds(x + ((this.mirrored) ? this.padding : 0), y, maxWidth, this.highlightPainter.getSkinHeight());
					y -= margin;
				}
			}
			
			if (this.mirrored) {
				x = 0;
			} else {
				x = x - ((this.numbered) ? this.highlightPainter.getSkinHeight() : this.padding);
			}
			
			int rectY;
			int rectHeight;
			if (!this.scrollEnabled) {
				rectY = y + this.highlightPainter.getSkinHeight() - this.padding;
				
				// Round up (menuHeight - rectY) / cellHeight.
				rectHeight = (this.menuHeight - rectY) % this.cellHeight != 0 ? (this.menuHeight - rectY) / this.cellHeight + 1 : (this.menuHeight - rectY) / this.cellHeight;
			} else {
				rectY = y + this.highlightPainter.getSkinHeight() - this.padding - this.scrollBar.bounds.height;
				
				// Round up (menuHeight - rectY) / cellHeight.
				rectHeight = (this.menuHeight - rectY) % this.cellHeight != 0 ? (this.menuHeight - rectY) / this.cellHeight + 1 : (this.menuHeight - rectY) / this.cellHeight;
			}
			
			int rectWidth = (maxWidth + this.padding + ((this.numbered) ? this.highlightPainter.getSkinHeight() : this.padding)) / this.cellWidth;
			
			if (!this.numbered) {
				this.itemPanel.setBounds(x, rectY, rectWidth * this.cellWidth, rectHeight * this.cellHeight);
			} else {
				this.itemPanel.setBounds(x, rectY, (rectWidth + 1) * this.cellWidth, rectHeight * this.cellHeight);
			}
			
		}
		
		this.layoutDirty = false;
	}
	
	public final void setMode(byte mode) {
		this.popupPanel = null;
		this.mode = mode;
		if (this.mode != SelectionMenu.MODE_AUTOHIDE) {
			this.setBounds(0, 0, 1, 1);
		}
		this.dirty = true;
	}
	
	public final void setMirrored(boolean mirror) {
		this.mirrored = mirror;
		this.popupPanel = null;
		this.dirty = true;
	}
	
	public final void selectIndex(int index) {
		if (index >= 0 && index < this.items.size()) {
			BaseWidget item = (BaseWidget) this.items.elementAt(index);
			if (item.isFlagged() && !item.isVisible()) {
				if (this.selectedItem != null) {
					this.selectedItem.getState().onBlur();
				}
				this.selectedItem = item;
				this.selectedItem.getState().onFocus();
			}
		} else if (index == -1) {
			if (this.selectedItem != null) {
				this.selectedItem.getState().onBlur();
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
	
	protected final void paintContent(Graphics g, ScreenLoader canvas) {
		if (this.paused) {
			return;
		}
		
		if (this.items.size() == 0) {
			return;
		}
		
		if (this.menuOpen) {
			this.titlePanel.paint(g, canvas);
			this.itemPanel.paint(g, canvas);
			TextFont captionFont = ResourceManager.getInstance().getFont("caption");
			for (int i = 0; i < this.items.size(); i++) {
				BaseWidget item = (BaseWidget) this.items.elementAt(i);
				Component comp = item.getState();
				comp.paint(g, canvas);
				if (this.numbered) {
					captionFont.drawString(g, "" + (char) (i + 49), this.itemPanel.bounds.x, comp.bounds.y, comp.bounds.x - this.itemPanel.bounds.x, comp.bounds.height, 1);
				}
			}
			if (this.scrollEnabled && this.scrollBar != null) {
				if (!this.layoutDirty && this.items.size() > 0) {
					this.scrollBar.setBounds(((BaseWidget) this.items.elementAt(0)).getState().bounds.x + 1, this.itemPanel.bounds.y + this.padding, this.itemPanel.bounds.width, this.scrollBar.bounds.height);
					if (this.scrollTarget != null) {
						this.scrollBar.setContent(this.scrollTarget);
					}
					this.layoutDirty = true;
				}
				if (this.layoutDirty) {
					this.scrollBar.paint(g, canvas);
				}
			}
			
		} else {
			if (this.mode != MODE_AUTOHIDE) {
				if (this.popupPanel == null) {
					// Create the popup panel and soft key icon for the current mode
					this.popupPanel = null;
					this.softKeyIcon = null;
					
					if (this.softKeyPainter == null) {
						this.softKeyPainter = canvas.getButtonStyle("softkey");
					}
					switch (this.mode) {
					case SelectionMenu.MODE_LEFT:
						this.popupPanel = new ImageBox(0);
						
						if (this.mirrored) {
							this.softKeyIcon = canvas.getSprite(38);
							this.popupPanel.setBounds(layoutTable[0][this.mode][0], layoutTable[0][this.mode][1], Integer.parseInt(canvas.getString(34)), Integer.parseInt(canvas.getString(43)));
						} else {
							this.softKeyIcon = canvas.getSprite(39);
							this.popupPanel.setBounds(layoutTable[1][this.mode][0], layoutTable[1][this.mode][1], Integer.parseInt(canvas.getString(34)), Integer.parseInt(canvas.getString(43)));
						}
						
						this.popupPanel.setMode((byte) 3);
						this.popupPanel.setImage(canvas.getSprite(31));
						break;
					case SelectionMenu.MODE_PLAYERS:
						this.popupPanel = new ImageBox(0);
						
						if (this.mirrored) {
							this.softKeyIcon = canvas.getSprite(40);
							this.popupPanel.setBounds(layoutTable[0][this.mode][0], layoutTable[0][this.mode][1], Integer.parseInt(canvas.getString(34)), Integer.parseInt(canvas.getString(43)));
						} else {
							this.softKeyIcon = canvas.getSprite(41);
							this.popupPanel.setBounds(layoutTable[1][this.mode][0], layoutTable[1][this.mode][1], Integer.parseInt(canvas.getString(34)), Integer.parseInt(canvas.getString(43)));
						}
						
						this.popupPanel.setMode((byte) 3);
						this.popupPanel.setImage(canvas.getSprite(31));
						break;
					case SelectionMenu.MODE_COLORS:
						this.popupPanel = new ImageBox(0);
						
						if (this.mirrored) {
							this.softKeyIcon = canvas.getSprite(34);
							this.popupPanel.setBounds(layoutTable[0][this.mode][0], layoutTable[0][this.mode][1], Integer.parseInt(canvas.getString(34)), Integer.parseInt(canvas.getString(43)));
						} else {
							this.softKeyIcon = canvas.getSprite(35);
							this.popupPanel.setBounds(layoutTable[1][this.mode][0], layoutTable[1][this.mode][1], Integer.parseInt(canvas.getString(34)), Integer.parseInt(canvas.getString(43)));
						}
						
						this.popupPanel.setMode((byte) 3);
						this.popupPanel.setImage(canvas.getSprite(30));
						break;
					case SelectionMenu.MODE_UNTEAM:
						this.popupPanel = new ImageBox(0);
						
						if (this.mirrored) {
							this.softKeyIcon = canvas.getSprite(36);
							this.popupPanel.setBounds(layoutTable[0][this.mode][0], layoutTable[0][this.mode][1], Integer.parseInt(canvas.getString(34)), Integer.parseInt(canvas.getString(43)));
						} else {
							this.softKeyIcon = canvas.getSprite(37);
							this.popupPanel.setBounds(layoutTable[1][this.mode][0], layoutTable[1][this.mode][1], Integer.parseInt(canvas.getString(34)), Integer.parseInt(canvas.getString(43)));
						}
						
						break;
					case SelectionMenu.MODE_SPECTATORS:
						this.popupPanel = new ImageBox(0);
						this.popupPanel.setImage(canvas.getSprite(97));
						this.popupPanel.setMode((byte) 1);
						if (this.mirrored) {
							this.popupPanel.setPosition(layoutTable[0][MODE_SPECTATORS][0], layoutTable[0][MODE_SPECTATORS][1]);
						} else {
							this.popupPanel.setPosition(layoutTable[1][MODE_SPECTATORS][0], layoutTable[1][MODE_SPECTATORS][1]);
						}
						break;
					}
					
					if (this.popupPanel != null) {
						if (mode != MODE_SPECTATORS) {
							this.setBounds(layoutTable[(this.mirrored) ? 0 : 1][this.mode][0], layoutTable[(this.mirrored) ? 0 : 1][this.mode][1], this.popupPanel.bounds.width, this.popupPanel.bounds.height);
						} else {
							this.setBounds(((this.mirrored) ? 0 : layoutTable[1][MODE_SPECTATORS][0] - (this.popupPanel.bounds.width * 6)), layoutTable[0][MODE_SPECTATORS][1] - (this.popupPanel.bounds.height * 10), this.popupPanel.bounds.width * 7, this.popupPanel.bounds.height * 11);
						}
					}
				}
				
				// Paint
				int side = 0;
				if (!this.mirrored) {
					side = 1;
				}
				
				this.popupPanel.paint(g, canvas);
				
				if (this.mode != MODE_SPECTATORS) {
					this.softKeyPainter.drawButton(g, this.title, false, false, layoutTable[side][this.mode][2], layoutTable[side][this.mode][3], layoutTable[side][this.mode][6], this.softKeyPainter.getSkinHeight());
				}
				if (this.softKeyIcon != null) {
					this.softKeyIcon.draw(g, layoutTable[side][this.mode][4], layoutTable[side][this.mode][5]);
				}
			}
		}
	}
	
	public final boolean isVisible() {
		return false;
	}
	
	public final boolean onKeyPressed(int keyCode) {
		if (!this.menuOpen) {
			return false;
		}
		
		BaseWidget nextItem;
		
		switch (keyCode) {
		default:
			// Figure out which menu item this number corresponds to.
			int index;
			BaseWidget item;
			if (this.numbered && keyCode > 48 && keyCode <= 57 && (index = keyCode - 49) >= 0) {
				if (index < this.items.size()) {
					item = (BaseWidget) this.items.elementAt(index);
					if (item.isFlagged() && !item.isVisible()) {
						this.selectIndex(index);
						this.onKeyPressed(8);
						return true;
					}
				}
			}
			break;
		case 1:
			
			int current = -1;
			nextItem = null;
			if (this.selectedItem != null) {
				int idx;
				for (idx = (current = this.items.indexOf(this.selectedItem)) - 1; 
						idx >= 0 && ( !((BaseWidget)items.elementAt(idx)).getState().isVisible()
								|| ( ((BaseWidget)items.elementAt(idx)).getState().isVisible() && !((BaseWidget)items.elementAt(idx)).isFlagged() )
						)
					  ; idx--) {
				}
				if (idx >= 0) {
					nextItem = (BaseWidget) this.items.elementAt(idx);
				} else {
					int groundwork;
					for (groundwork = this.items.size() - 1; 
							groundwork > current && (!((BaseWidget)items.elementAt(groundwork)).getState().isVisible() 
									|| ( ((BaseWidget)items.elementAt(groundwork)).getState().isVisible() && !((BaseWidget)items.elementAt(groundwork)).isFlagged() )
							); 
							groundwork--) {
					}
					if (groundwork >= 0) {
						nextItem = (BaseWidget) this.items.elementAt(groundwork);
					}
				}
				
				if (nextItem != null && nextItem != this.selectedItem) {
					if (this.selectedItem != null) {
						this.selectedItem.getState().onBlur();
					}
					this.selectedItem = nextItem;
					this.selectedItem.getState().onFocus();
					this.dirty = true;
					return true;
				}
			}
			break;
		case 6:
			
			current = -1;
			
			nextItem = null;
			if (this.selectedItem != null) {
				int idx;
				idx = (current = this.items.indexOf(this.selectedItem)) + 1;
				while (idx < this.items.size() && (  !((BaseWidget)this.items.elementAt(idx)).getState().isVisible() 
						|| ( ((BaseWidget)this.items.elementAt(idx)).getState().isVisible() && !((BaseWidget)items.elementAt(idx)).isFlagged() )
						) )
					idx++;
				if (idx != this.items.size()) {
					nextItem = (BaseWidget) this.items.elementAt(idx);
				} else if (current != -1) {
					int idx2 = 0;

					while (idx2 < current && (!((BaseWidget)this.items.elementAt(idx2)).getState().isVisible()
							|| ( ((BaseWidget)this.items.elementAt(idx2)).getState().isVisible() && !((BaseWidget)items.elementAt(idx2)).isFlagged() )
							))
						idx2++;
					nextItem = (BaseWidget) this.items.elementAt(idx2);
				}
			}
			
			if (nextItem != null && nextItem != this.selectedItem) {
				if (this.selectedItem != null) {
					this.selectedItem.getState().onBlur();
				}
				this.selectedItem = nextItem;
				this.selectedItem.getState().onFocus();
				this.dirty = true;
				return true;
			}
			break;
		case 8:
			if (this.selectedItem != null) {
				this.selectedItem.resetState();
				if (!this.selectedItem.isFocusable()) {
					this.setMenuOpen(false);
				}
				return true;
			}
			break;
		}
		
		return false;
	}
	
	private BaseWidget findFirstSelectable() {
		BaseWidget selectable;
		for (int idx = 0; idx < this.items.size(); idx++) {
			if ((selectable = (BaseWidget) this.items.elementAt(idx)).isFlagged() && selectable.getState().isVisible() && !selectable.getState().hidden) {
				return selectable;
			}
		}
		return null;
	}
	
	public final boolean onPointerPressed(int x, int y) {
		if (this.menuOpen) {
			if (this.selectedItem != null && this.selectedItem.getState().containsPoint(x, y)) {
				
				this.selectedItem.resetState();
				if (!this.selectedItem.isFocusable()) {
					this.setMenuOpen(false);
				} else {
					this.dirty = true;
				}
				return true;
			}
			
			BaseWidget selectable;
			for (int idx = 0; idx < this.items.size(); idx++) {
				selectable = (BaseWidget) this.items.elementAt(idx);
				if (selectable.getState().containsPoint(x, y) && selectable.isFlagged()) {
					if (selectable.getState().isVisible()) {
						if (selectable != this.selectedItem) {
							if (this.selectedItem != null) {
								this.selectedItem.getState().onBlur();
							}
							this.selectedItem = selectable;
							this.selectedItem.getState().onFocus();
						}
						
						selectable.resetState();
						if (!selectable.isFocusable()) {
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
				this.selectedItem.getState().queueEvent(3);
				return true;
			}
		}
		
		return false;
	}
	
	public final void setMenuOpen(boolean open) {
		if (this.mode == MODE_AUTOHIDE || !this.visible) {
			return;
		}
		
		if (this.menuOpen == open) {
			return;
		}
		
		if (this.items.size() <= 1) {
			if (this.selectedItem != null) {
				this.selectedItem.getState().onKeyPressed(8);
			}
		} else {
			this.menuOpen = open;
			
			if (this.menuOpen) {
				if (this.selectedItem == null) {
					this.selectedItem = this.findFirstSelectable();
				}
				
				if (this.selectedItem != null) {
					this.selectedItem.getState().onFocus();
				}
				this.queueEvent(1);
			} else {
				this.queueEvent(2);
			}
		}
		this.queueEvent(10);
	}
	
	public final int pollEvent() {
		// Run the event queue
		if (this.popupPanel != null) {
			this.popupPanel.pollEvent();
		}
		this.itemPanel.pollEvent();
		this.titlePanel.pollEvent();
		this.scrollBar.pollEvent();
		
		int event;
		if (this.menuOpen && this.selectedItem != null) {
			event = this.selectedItem.getState().pollEvent();
			if (event == 0) {
				return super.pollEvent();
			}
			return event;
		}
		
		if (this.items.size() == 1 && this.selectedItem != null) {
			return this.selectedItem.getState().pollEvent();
		} 
		
		if (this.selectedItem != null) {
			event = this.selectedItem.getState().pollEvent();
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
	
	public final void setScrollable(boolean value) {
		if (this.scrollEnabled != value) {
			this.scrollEnabled = value;
			this.layoutDirty = false;
			if (!this.scrollEnabled) {
				this.scrollTarget = null;
				this.scrollBar.setText("");
			}
			if (!this.paused) {
				this.relayout();
				this.dirty = true;
			}
		}
	}
	
	/** Returns bounds of the menu area. */
	public final Rectangle getBounds() {
		if (!this.menuOpen) {
			if (this.mirrored) {
				if (this.mode == SelectionMenu.MODE_SPECTATORS) {
					Rectangle vbounds = (this.popupPanel != null) ? (new Rectangle(this.popupPanel.getBounds())) : (new Rectangle(0, this.menuHeight - 10, 10, 10));
					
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
			if (this.mode == SelectionMenu.MODE_SPECTATORS && this.popupPanel != null) {
				Rectangle vbounds = (this.popupPanel != null) ? (new Rectangle(this.popupPanel.getBounds())) : (new Rectangle(this.menuWidth - 10, this.menuHeight - 10, 10, 10));
				vbounds.y -= 25;
				vbounds.height += 30;
				vbounds.x -= 15;
				vbounds.width += 20;
				return vbounds;
			} 
			return super.getBounds();
		}
		
		return this.titlePanel.getBounds();
	}
}
