/*
 * Loads a screen layout resource and turns it into UI component trees. The constructor parses the
 * resource once into shared tables of sprites, strings, button styles and per-state component id
 * lists. loadState and loadComponents later reopen the same resource, skip its header elements and
 * build fresh components; the state id lists decide which components are created and where each
 * lands in the result array. parseScreen reads a separate binary screen format from a byte array
 * and reports bad input as ModException. In every reader loop here, kind 3 starts an element whose
 * type is in header, kind 4 with a matching header ends an enclosing element, and kind 2 stops the
 * walk.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class ScreenLoader {

	/**
	 * Set to true in the constructor and never changed afterwards.
	 */
	public final boolean ready;
	private final String resourcePath;
	/**
	 * Maps sprite ids, as Integer, to Sprite and is filled from element 2 entries; the entry for
	 * id 1111 is always replaced once parsing ends.
	 */
	private Hashtable sprites;
	/**
	 * String table from element 1; getString indexes it and gives an empty string for any index
	 * outside it.
	 */
	private String[] strings;
	/**
	 * Maps style names to ButtonPainter, filled from element 3 entries plus the built-in "link"
	 * style.
	 */
	private Hashtable buttonStyles;
	/**
	 * Maps state names to a Vector of Integer component ids, read from element 4 entries; a later
	 * entry with the same name replaces an earlier one.
	 */
	private Hashtable stateComponentIds;
	public String title;
	/**
	 * Width, height and title all come from header element 0 of the resource.
	 */
	public int width;
	public int height;

	/**
	 * Parsing runs before the link style is added, so a resource style named "link" is replaced by
	 * the one built here. The string table must exist by the end of parsing, because the unit
	 * labels are read from it.
	 */
	public ScreenLoader(String resourcePath) {
		this.sprites = new Hashtable();
		this.buttonStyles = new Hashtable();
		this.stateComponentIds = new Hashtable();
		this.resourcePath = resourcePath;
		this.ready = true;
		this.parseResource();
		// The two link fonts share size, style and face; the pressed one differs only in having
		// its colour set to 0, and it is passed second.
		FontRenderer linkFont = new FontRenderer(Font.SIZE_MEDIUM, Font.STYLE_UNDERLINED, Font.FACE_SYSTEM);
		FontRenderer pressedLinkFont;
		(pressedLinkFont = new FontRenderer(Font.SIZE_MEDIUM, Font.STYLE_UNDERLINED, Font.FACE_SYSTEM)).color = 0;
		this.buttonStyles.put("link", new ButtonPainter(linkFont, pressedLinkFont, linkFont));
		// getString gives an empty string for any index past the table, so a short table yields
		// blank labels rather than an error.
		TournamentUpdate.unitLabels = new String[]{this.getString(77), this.getString(153), this.getString(1), this.getString(105)};
	}

	/**
	 * Reads the whole resource once and fills the tables; no components are built here. Each pass
	 * handles the current reader kind, then advances with readHeader, and the walk stops at kind
	 * 2.
	 */
	private void parseResource() {
		InputStream in = this.getClass().getResourceAsStream(this.resourcePath);
		LayoutReader r;
		// The reader's initial state is the first kind, so the first element is handled before any
		// readHeader call.
		byte ch = (r = new LayoutReader(new DataInputStream(in))).state;

		parsing:
		while (true) {
			while (true) {
				if (ch == 2) {
					// Registered after the stream ends, so it replaces any sprite the resource
					// assigned to id 1111.
					this.sprites.put(new Integer(1111), new Sprite("shader"));
					r.close();
					int i = 0;

					// touches every loaded string, failing if an entry is missing
					while (true) {
						// If the resource has no element 1, strings is still null and reading its
						// length throws here.
						if (i >= this.strings.length) {
							break parsing;
						}

						this.strings[i].length();
						++i;
					}
				}

				if (ch == 3) {
					byte elm;
					// Element 0 is the screen header: width, then height, then title.
					if ((elm = r.header) == 0) {
						this.width = r.readShort();
						this.height = r.readShort();
						this.title = r.readString();
					} else {
						String item;
						if (elm == 1) {
							// Element 1 holds a count followed by that many strings, stored by
							// position; a count of 3, for example, fills indexes 0 to 2.
							short count = r.readShort();
							this.strings = new String[count];

							for (int i1 = 0; i1 < count; ++i1) {
								this.strings[i1] = r.readString();
							}
						} else if (elm == 2) {
							// Element 2 carries a sprite id, a resource name and an optional clip
							// rectangle in field 29; when the clip is given, the sprite covers
							// only that region.
							Integer spriteId = new Integer(r.readShort());
							item = r.readString();
							Sprite sprite;
							String clipField = r.getField((byte) 29);
							if (clipField != null) {
								Rectangle clip = new Rectangle(clipField);
								sprite = new Sprite(item, clip.x, clip.y, clip.width, clip.height);
							} else {
								sprite = new Sprite(item);
							}

							this.sprites.put(spriteId, sprite);
						} else if (elm == 3) {
							// Element 3 carries a style name, three sprite ids for the normal
							// look, three for the focused look, then three font names. Sprite ids
							// are looked up at this point, so they must come from earlier elements
							// in the stream; an id defined later gives null.
							item = r.readString();
							Sprite[] normal = {this.getSprite(r.readShort()), this.getSprite(r.readShort()), this.getSprite(r.readShort())};
							Sprite[] focused = {this.getSprite(r.readShort()), this.getSprite(r.readShort()), this.getSprite(r.readShort())};
							String normalFont = r.readString();
							String focusedFont = r.readString();
							String disabledFont = r.readString();
							ButtonPainter painter = new ButtonPainter(normal, focused, normalFont, focusedFont, disabledFont);
							this.buttonStyles.put(item, painter);
						} else if (elm == 4) {
							// Element 4 is a state: its name, then a short that is discarded here
							// (loadState reads it as the focus id), then the ids of its children.
							item = r.readString();
							r.readShort();
							Vector ids = readIdList(r);
							this.stateComponentIds.put(item, ids);
						} else {
							// Every other element has its payload consumed so the stream stays
							// aligned.
							skipElement(r, -1);
						}
					}
				}

				ch = r.readHeader();
			}
		}
	}

	/**
	 * Collects the ids of the header-5 children of a state element and drops the byte that follows
	 * each id. It stops when the state element closes (kind 4, header 4) or the stream ends; all
	 * other kinds and headers are passed over.
	 */
	private static Vector readIdList(LayoutReader r) {
		Vector list = new Vector();
		byte knd = r.readHeader();

		while (true) {
			switch (knd) {
				case 2:
					return list;
				case 3:
					if (r.header == 5) {
						Integer id = new Integer(r.readShort());
						r.readByte();
						list.addElement(id);
					}
					break;
				case 4:
					if (r.header == 4) {
						return list;
					}
			}

			knd = r.readHeader();
		}
	}

	/**
	 * Builds only the components listed for the given state, in that state's id order. An unknown
	 * state makes the table lookup return null and the size call throw, so the state must exist in
	 * the resource.
	 */
	private Component[] buildStateComponents(LayoutReader r, String state) {
		Vector ids;
		int[] idArray = new int[(ids = (Vector) this.stateComponentIds.get(state)).size()];

		for (int i1 = 0; i1 < ids.size(); ++i1) {
			idArray[i1] = ((Integer) ids.elementAt(i1)).intValue();
		}

		return this.buildComponents(r, idArray);
	}

	/**
	 * Builds components from the component section and puts each in the slot of its id in ids, not
	 * in stream order. Example: ids {5, 2} with stream components 2, 7, 5 gives comps[0] from id 5
	 * and comps[1] from id 2, and 7 is skipped. A listed id that never appears leaves its slot
	 * null, and if ids repeats a value only the first slot is filled. The build ends when the
	 * header-6 section closes or the stream ends.
	 */
	private Component[] buildComponents(LayoutReader r, int[] ids) {
		Component[] comps = new Component[ids.length];
		byte knd = r.readHeader();

		while (true) {
			switch (knd) {
				case 2:
					return comps;
				case 3:
					// Headers 14 and 16 carry no leading id, so they are skipped before any id is
					// read.
					if (r.header == 14 || r.header == 16) {
						skipElement(r, -1);
						break;
					}

					short id = r.readShort();
					int idx = -1;

					for (int i1 = 0; i1 < ids.length; ++i1) {
						if (id == ids[i1]) {
							idx = i1;
							break;
						}
					}

					if (idx >= 0) {
						comps[idx] = this.createComponent(r, id);
					} else {
						// The id is already consumed, so the real id is passed; this keeps
						// skipElement from reading another short.
						skipElement(r, id);
					}
					break;
				case 4:
					if (r.header == 6) {
						return comps;
					}
			}

			knd = r.readHeader();
		}
	}

	/**
	 * Consumes one element's own payload without building anything. Most headers start with an id
	 * and a rectangle, and id -1 means the id has not been read yet. Headers 6, 26, 14, 16 and 5
	 * have no such prefix.
	 */
	private static void skipElement(LayoutReader r, int id) {
		if (r.header != 6 && r.header != 26 && r.header != 14 && r.header != 16 && r.header != 5) {
			if (id == -1) {
				r.readShort();
			}

			r.readRect();
		}

		// The reads per header match what the builders take; header 7, for example, takes a sprite
		// id and a mode string, as createComponent does, and header 15 takes a row height and a
		// top inset.
		switch (r.header) {
			case 5:
				r.readShort();
				r.readByte();
				return;
			case 6:
			case 9:
			case 11:
			case 13:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				return;
			case 7:
				r.readShort();
				r.readString();
				return;
			case 8:
				r.readString();
				return;
			case 10:
				r.readShort();
				return;
			case 12:
				r.readShort();
				return;
			case 14:
				r.readString();
				return;
			case 15:
				r.readShort();
				r.readShort();
				return;
			case 16:
				r.readShort();
		}
	}

	/**
	 * Applies a state's per-component settings from its header-5 children to components already
	 * built, until the state element closes. Each child names an id that must be present in comps,
	 * or this throws; entries are read without a null check, so every slot of comps must be
	 * filled.
	 */
	private static void applyProperties(LayoutReader r, Component[] comps) {
		byte knd = r.readHeader();

		while (true) {
			switch (knd) {
				case 2:
					return;
				case 3:
					if (r.header == 5) {
						short id = r.readShort();
						byte align = r.readByte();
						Component comp = null;

						for (int i1 = 0; i1 < comps.length; ++i1) {
							if (comps[i1].id == id) {
								comp = comps[i1];
								break;
							}
						}

						if (comp == null) {
							throw new RuntimeException("No component with such id within a state");
						}

						comp.setLayer(align);
						String value;
						if ((value = r.getField((byte) 24)) != null && value.toLowerCase().equals("false")) {
							comp.setVisible(false);
						}

						// Fields 22, 23, 20 and 21 are required, because Integer.parseInt throws
						// NumberFormatException on a missing (null) field; they fill the IntQuad
						// in that order.
						int p0 = Integer.parseInt(r.getField((byte) 22));
						int p1 = Integer.parseInt(r.getField((byte) 23));
						int p2 = Integer.parseInt(r.getField((byte) 20));
						int p3 = Integer.parseInt(r.getField((byte) 21));
						comp.neighbors = new IntQuad(p0, p1, p2, p3);
						// Optional fields map onto numbered slots: 25 to 3, 26 to 1, 27 to 2 and
						// 28 to 4. parseScreen uses the same slots for its properties 25 to 27.
						if ((value = r.getField((byte) 25)) != null) {
							comp.putMapping(3, Integer.parseInt(value));
						}

						if ((value = r.getField((byte) 26)) != null) {
							comp.putMapping(1, Integer.parseInt(value));
						}

						if ((value = r.getField((byte) 27)) != null) {
							comp.putMapping(2, Integer.parseInt(value));
						}

						if ((value = r.getField((byte) 28)) != null) {
							comp.putMapping(4, Integer.parseInt(value));
						}
					}
					break;
				case 4:
					if (r.header == 4) {
						return;
					}
			}

			knd = r.readHeader();
		}
	}

	/**
	 * Builds one component from the current element, whose type is r.header; the caller has
	 * already read the id, and the bounds rectangle comes first in the payload. Types with no
	 * branch, such as 14, 16 or 22, return null. Any Throwable, including the checked one for a
	 * missing button style, leaves as an unchecked throw through rethrowUnchecked.
	 */
	private Component createComponent(LayoutReader r, int id) {
		try {
			byte typ = r.header;
			Rectangle bnd = r.readRect();
			Component result;
			String value;
			if (typ == 7) {
				ImageBox image = new ImageBox(id);
				image.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				image.setImage(this.getSprite(r.readShort()));
				// A null mode name keeps the ImageBox's own mode.
				if ((value = r.readString()) != null) {
					image.setModeByName(value);
				}

				// Mode 5 needs fields 33 and 34; without them parseInt throws and the whole build
				// fails.
				if (image.mode == 5) {
					image.setCellPadding(Integer.parseInt(r.getField((byte) 33)), Integer.parseInt(r.getField((byte) 34)));
				}

				if ((value = r.getField((byte) 31)) != null) {
					Rectangle outer = new Rectangle(value);
					image.setOuterBounds(outer.x, outer.y, outer.width, outer.height);
				}

				if ((value = r.getField((byte) 39)) != null) {
					try {
						// Colours are hex text, so "FF8000" gives 0xFF8000; unlike the EditBox
						// colours, a malformed value is dropped here.
						image.setFillColor(Integer.parseInt(value, 16));
					} catch (NumberFormatException e) {
						// a malformed colour is ignored
					}
				}

				return image;
			}

			if (typ == 8) {
				TextItem textItem = new TextItem(id);
				textItem.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				// An empty style name keeps the default renderer; a non-empty one must name a
				// known style.
				if ((value = r.readString()).length() > 0) {
					ButtonPainter painter;
					if ((painter = (ButtonPainter) this.buttonStyles.get(value)) == null) {
						throw new Throwable("Button UI not found");
					}

					textItem.setRenderer(painter);
				}

				textItem.setText(r.getField((byte) 3));
				if ((value = r.getField((byte) 30)) != null) {
					Rectangle border = new Rectangle(value);
					textItem.setBorderBounds(border.x, border.y, border.width, border.height);
				}

				result = textItem;
			} else if (typ == 9) {
				LabelItem label = new LabelItem(id);
				label.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				if ((value = r.getField((byte) 4)) != null) {
					label.setFont(ResourceManager.getInstance().getFont(value));
				}

				if ((value = r.getField((byte) 3)) != null) {
					label.setText(value);
				}

				if ((value = r.getField((byte) 5)) != null) {
					String alignName;
					// Alignment names are matched case-insensitively: left gives 0, center 1 and
					// right 2, and any other name leaves the default.
					if ((alignName = value.toLowerCase()).equals("left")) {
						label.setAlign(0);
					} else if (alignName.equals("center")) {
						label.setAlign(1);
					} else if (alignName.equals("right")) {
						label.setAlign(2);
					}
				}

				result = label;
			} else if (typ == 10) {
				EditBox edit = new EditBox(id, this);
				edit.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				edit.setMaxSize(r.readShort());
				if ((value = r.getField((byte) 3)) != null) {
					edit.setText(value);
				}

				if ((value = r.getField((byte) 4)) != null) {
					edit.setFont(ResourceManager.getInstance().getFont(value));
				}

				if ((value = r.getField((byte) 5)) != null) {
					String alignName;
					if ((alignName = value.toLowerCase()).equals("left")) {
						edit.setAlign(0);
					} else if (alignName.equals("center")) {
						edit.setAlign(1);
					} else if (alignName.equals("right")) {
						edit.setAlign(2);
					}
				}

				if ((value = r.getField((byte) 37)) != null) {
					edit.setEditable(value.toLowerCase().equals("true"));
				}

				edit.setHint(r.getField((byte) 38));
				if ((value = r.getField((byte) 39)) != null) {
					// Text and background colours are parsed as hex with no catch, so a malformed
					// value aborts this component.
					edit.setColor(Integer.parseInt(value, 16));
				}

				if ((value = r.getField((byte) 48)) != null) {
					edit.setBackgroundColor(Integer.parseInt(value, 16));
				}

				if ((value = r.getField((byte) 30)) != null) {
					Rectangle border = new Rectangle(value);
					edit.setBorderBounds(border.x, border.y, border.width, border.height);
				}

				result = edit;
			} else if (typ == 11) {
				CheckBoxItem checkBox = new CheckBoxItem(id, this);
				checkBox.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				if ((value = r.getField((byte) 3)) != null) {
					checkBox.setText(value);
				}

				if ((value = r.getField((byte) 4)) != null) {
					checkBox.setFont(ResourceManager.getInstance().getFont(value));
				}

				if ((value = r.getField((byte) 40)) != null) {
					if (value.toLowerCase().equals("true")) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				}

				if ((value = r.getField((byte) 30)) != null) {
					Rectangle border = new Rectangle(value);
					checkBox.setBorderBounds(border.x, border.y, border.width, border.height);
				}

				result = checkBox;
			} else if (typ == 12) {
				TextArea list = new TextArea(id, this);
				list.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				list.setPageSize(r.readShort());
				String fontName;
				if ((fontName = r.getField((byte) 4)) != null) {
					list.setFont(ResourceManager.getInstance().getFont(fontName));
				}

				if ((value = r.getField((byte) 5)) != null) {
					String alignName;
					if ((alignName = value.toLowerCase()).equals("left")) {
						list.setAlign(0);
					} else if (alignName.equals("center")) {
						list.setAlign(1);
					} else if (alignName.equals("right")) {
						list.setAlign(2);
					}
				}

				if ((value = r.getField((byte) 3)) != null) {
					// Markup is parsed only when the font field is exactly "system"; with any
					// other font the text is set verbatim.
					if (fontName != null && fontName.equals("system")) {
						list.setContent((new TextMarkupParser()).parse(value));
					} else {
						list.setText(value);
					}
				}

				if ((value = r.getField((byte) 30)) != null) {
					Rectangle border = new Rectangle(value);
					list.setBorderBounds(border.x, border.y, border.width, border.height);
				}

				result = list;
			} else if (typ == 13) {
				ItemPanel panel = new ItemPanel(id, this);
				panel.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				// readChildren consumes the panel's nested elements up to its closing tag, so the
				// caller resumes after the panel.
				readChildren(r, panel);
				result = panel;
			} else if (typ == 15) {
				DataGrid grid = new DataGrid(id, this);
				grid.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				grid.setRowHeight(r.readShort());
				// A top inset of 0 hides the header, while a nonzero inset shows it and lays the
				// grid out at once; readOptions lays it out again once the columns are known.
				short inset = r.readShort();
				grid.topInset = inset;
				if (grid.topInset == 0) {
					grid.showHeader = false;
				} else {
					grid.showHeader = true;
				}

				if (grid.showHeader) {
					grid.layout();
				}

				if ((value = r.getField((byte) 4)) != null) {
					grid.setFont(ResourceManager.getInstance().getFont(value));
				}

				if ((value = r.getField((byte) 5)) != null) {
					String alignName;
					if ((alignName = value.toLowerCase()).equals("left")) {
						grid.setAlign(0);
					} else if (alignName.equals("center")) {
						grid.setAlign(1);
					} else if (alignName.equals("right")) {
						grid.setAlign(2);
					}
				}

				if ((value = r.getField((byte) 44)) != null) {
					if (value.toLowerCase().equals("true")) {
						grid.setShowGrid(true);
					} else {
						grid.setShowGrid(false);
					}
				}

				if ((value = r.getField((byte) 45)) != null) {
					if (value.toLowerCase().equals("true")) {
						grid.setShowCursor(true);
					} else {
						grid.setShowCursor(false);
					}
				}

				// Column definitions follow as child elements and are read until the grid element
				// closes.
				readOptions(r, grid);
				result = grid;
			} else if (typ == 17) {
				CardView card = new CardView(id);
				card.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				result = card;
			} else if (typ == 18) {
				Component counter = new ChipDisplay(id);
				counter.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				if ((value = r.getField((byte) 31)) != null) {
					Rectangle outer = new Rectangle(value);
					counter.setOuterBounds(outer.x, outer.y, outer.width, outer.height);
				}

				result = counter;
			} else if (typ == 19) {
				TickProgressBar progress = new TickProgressBar(id, this);
				progress.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				if ((value = r.getField((byte) 5)) != null) {
					String alignName;
					if ((alignName = value.toLowerCase()).equals("left")) {
						// This component reuses the alignment names as a direction value: left
						// gives 0, center 1 and right 2.
						progress.setReversed(0);
					} else if (alignName.equals("center")) {
						progress.setReversed(1);
					} else if (alignName.equals("right")) {
						progress.setReversed(2);
					}
				}

				result = progress;
			} else if (typ == 20) {
				BadgeWidget badge = new BadgeWidget(id, this);
				badge.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				result = badge;
			} else if (typ == 21) {
				ListView listView = new ListView(id, this);
				listView.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				result = listView;
			} else if (typ == 23) {
				SpinnerIndicator spinner = new SpinnerIndicator(id, this);
				spinner.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				result = spinner;
			} else if (typ == 24) {
				ValueSelector selector = new ValueSelector(id, this);
				selector.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				if ((value = r.getField((byte) 30)) != null) {
					Rectangle border = new Rectangle(value);
					selector.setBorderBounds(border.x, border.y, border.width, border.height);
				}

				result = selector;
			} else if (typ == 25) {
				SlotPanel slots = new SlotPanel(id, this);
				slots.setBounds(bnd.x, bnd.y, bnd.width, bnd.height);
				result = slots;
			} else {
				// Null for any type without a branch; buildComponents stores it as it is.
				result = null;
			}

			return result;
		} catch (Throwable t) {
			// The declared return type lets the caller write throw; rethrowUnchecked itself never
			// returns.
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Reads a panel's children. Header-14 elements are menu labels, added in order. Every other
	 * element becomes a component appended to the menu at index idx, and idx counts how many
	 * labels have closed so far, so a component inside the first label goes to items[0]. If that
	 * menu slot is null, the component is built and then dropped.
	 */
	private void readChildren(LayoutReader r, ItemPanel dest) {
		int idx = 0;
		byte knd = r.readHeader();

		while (true) {
			byte elm = r.header;
			switch (knd) {
				case 2:
					return;
				case 3:
					if (elm == 14) {
						String label = r.readString();
						String field;
						// A non-empty field 49 gives the width directly. Otherwise the width is
						// 140% of the label's text width plus 5, so 40 pixels of text gives 40 *
						// 140 / 100 + 5 = 61.
						if ((field = r.getField((byte) 49)) != null && !field.equals("")) {
							dest.addItem(label, Integer.parseInt(field));
							break;
						}

						dest.addItem(label, dest.font.stringWidth(label) * 140 / 100 + 5);
						break;
					}

					Component comp = this.createComponent(r, r.readShort());
					// Adding a child forces it visible and marks both the menu and the panel
					// dirty.
					if (dest.items[idx] != null) {
						ExpandableMenu menu = dest.items[idx];
						menu.children.addElement(comp);
						comp.setVisible(true);
						menu.dirty = true;
						dest.dirty = true;
					}
					break;
				case 4:
					if (elm == 13) {
						return;
					}

					if (elm == 14) {
						++idx;
					}
					break;
				default:
					break;
			}

			knd = r.readHeader();
		}
	}

	/**
	 * Collects the grid's column entries (header 16: a weight short and a label in field 3) into
	 * fixed arrays of ten, so a grid may define at most ten columns and an eleventh throws
	 * ArrayIndexOutOfBoundsException. When the grid element closes, the arrays are trimmed to the
	 * count read and turned into headers that copy the grid's align and font and are labelled "1",
	 * "2" and so on.
	 */
	private static void readOptions(LayoutReader r, DataGrid grid) {
		int pos = 0;
		String[] labels = new String[10];
		int[] weights = new int[10];
		byte knd = r.readHeader();

		while (true) {
			byte elm = r.header;
			switch (knd) {
				case 2:
					return;
				case 3:
					if (elm == 16) {
						weights[pos] = r.readShort();
						labels[pos] = r.getField((byte) 3);
						++pos;
					}
					break;
				case 4:
					if (elm == 15) {
						String[] labels2 = new String[pos];
						int[] weights2 = new int[pos];
						System.arraycopy(labels, 0, labels2, 0, pos);
						System.arraycopy(weights, 0, weights2, 0, pos);
						grid.columns = new ColumnHeader[labels2.length];

						for (int i = 0; i < labels2.length; ++i) {
							grid.columns[i] = new ColumnHeader(labels2[i]);
							grid.columns[i].align = grid.align;
							grid.columns[i].font = grid.font;
							grid.columns[i].buttonText = "" + (i + 1);
						}

						grid.weights = weights2;
						// cells gets one unset entry per column.
						grid.cells = new Selectable[grid.weights.length][];
						grid.widths = new int[weights2.length];
						grid.layout();
						return;
					}
					break;
				default:
					break;
			}

			knd = r.readHeader();
		}
	}

	/**
	 * Parses a binary screen description: a leading byte and short that are ignored, a name, then
	 * either a focus id (full screen) or a second name that replaces the first. Records follow
	 * until the stream ends cleanly at a record boundary. Each record is an element byte;
	 * components, menus and commands then add a property count and that many properties.
	 */
	public final ScreenSpec parseScreen(byte[] data, boolean fullScreen) throws ModException {
		int focusId = -1;
		Vector compList = new Vector();
		Vector widgetList = new Vector();
		Vector actionFields = new Vector();
		String[] items = null;
		TextMarkupParser parser = new TextMarkupParser();
		String name;
		Component[] components;
		MenuCommand[] widgets;
		try {
			DataInputStream r;
			(r = new DataInputStream(new ByteArrayInputStream(data))).readByte();
			r.readShort();
			name = r.readUTF();
			if (fullScreen) {
				focusId = r.readShort();
			} else {
				name = r.readUTF();
			}

			int compIdx = 0;
			MenuPanel curMenu = null;

			while (true) {
				byte el;
				try {
					// An EOFException ends parsing only here, at a record boundary; one raised
					// inside a record is caught as an IOException failure.
					el = r.readByte();
				} catch (EOFException e) {
					components = new Component[compList.size()];
					compList.copyInto(components);
					widgets = new MenuCommand[widgetList.size()];
					widgetList.copyInto(widgets);
					break;
				}

				// entries tagged -1 are skipped
				if (el == -1) {
					continue;
				}

				Component newComp = null;
				// circular stays true unless property 62 changes it, and it is used only by list
				// views.
				boolean circular = true;
				switch (el) {
					case 7:
						newComp = new ImageBox(0);
						break;
					case 8:
						newComp = new TextItem(0);
						break;
					case 9:
						newComp = new LabelItem(0);
						break;
					case 10:
						newComp = new EditBox(0, this);
						break;
					case 11:
						newComp = new CheckBoxItem(0, this);
						break;
					case 12:
						newComp = new TextArea(0, this);
						break;
					case 21:
						newComp = new ListView(0, this);
						break;
					// Element 27 opens a menu; components read until element 91 go into it rather
					// than into the top-level list.
					case 27:
						(curMenu = new MenuPanel(this)).initItems();
						break;
					case 60:
						break;
					// Element 91 closes the menu; with no menu open it throws, which is reported
					// as ModException(1, 0, 0). It has no property block.
					case 91:
						curMenu.layout();
						curMenu = null;
						break;
					default:
						// Unknown element bytes are reported with code 2 and the byte itself.
						throw new ModException(1, 2, el);
				}

				// Element 91 leaves both curMenu and newComp null, so no property count is read
				// for it.
				if (newComp != null || curMenu != null || el == 60) {
					byte pCount = r.readByte();
					int outerWidth = 0;
					short outerHeight = 0;
					short cellPadX = 0;
					short cellPadY = 0;
					short selection = 0;
					short newId = 0;
					// -1 means no alignment was given, so the component keeps its own.
					byte align = -1;
					byte outerX = 0;
					boolean hidden = false;
					String commandText = "";
					short commandAction = -1;

					// Properties are applied in stream order. A property meant for another
					// component type either throws ModException directly or fails its cast, and
					// the ClassCastException becomes ModException(1, 0, 0).
					for (int i1 = 0; i1 < pCount; ++i1) {
						byte property;
						switch (property = r.readByte()) {
							case 0:
								newId = r.readShort();
								break;
							case 2: {
								String source;
								if ((source = r.readUTF()).length() != 0) {
									boolean numeric = false;
									int spriteId = 0;

									try {
										// A numeric source names a sprite from the resource table;
										// any other text is loaded by name, and the ImageBox is
										// then registered with ResourceManager as a listener.
										spriteId = Integer.parseInt(source);
										numeric = true;
									} catch (NumberFormatException e) {
										// not a sprite id, treated as a resource name
									}

									Sprite sprite;
									if (numeric) {
										sprite = this.getSprite(spriteId);
									} else {
										sprite = new Sprite(source);
									}

									((ImageBox) newComp).setImage(sprite);
									if (!numeric) {
										ResourceManager.getInstance().addListener((ImageBox) newComp);
									}
								}
								break;
							}
							case 3: {
								String text = r.readUTF();
								if (el == 9) {
									((LabelItem) newComp).setText(text);
								} else if (el == 10) {
									((EditBox) newComp).setText(text);
								} else if (el == 12) {
									((TextArea) newComp).setText(text);
								} else if (el == 11) {
									((CheckBoxItem) newComp).setText(text);
								} else if (el == 8) {
									((TextItem) newComp).setText(text);
								} else {
									if (el != 60) {
										// The detail value packs element and property into one
										// int; element 9 with property 36, for example, gives 9 <<
										// 8 | 36 = 2340.
										throw new ModException(1, 4, el << 8 | property);
									}

									commandText = text;
								}
								break;
							}
							case 4: {
								TextFont font = findFont(r.readUTF());
								if (el == 9) {
									((LabelItem) newComp).setFont(font);
								} else if (el == 10) {
									((EditBox) newComp).setFont(font);
								} else if (el == 12) {
									((TextArea) newComp).setFont(font);
								} else {
									if (el != 11) {
										throw new ModException(1, 4, el << 8 | property);
									}

									((CheckBoxItem) newComp).setFont(font);
								}
								break;
							}
							case 5:
								align = r.readByte();
								break;
							case 19:
								newComp.setLayer(r.readShort());
								break;
							case 24:
								newComp.setVisible(r.readByte() == 1);
								break;
							case 25:
							case 26:
							case 27:
							case 56: {
								short mappedId = r.readShort();
								// A mapping carries the mapped id, a count byte and that many
								// extra ids; 12, count 2, then 30 and 31 gives ids {12, 30, 31}.
								int[] ids = new int[r.readByte() + 1];
								ids[0] = mappedId;

								for (int i2 = 1; i2 < ids.length; ++i2) {
									ids[i2] = r.readShort();
								}

								int slot;
								switch (property) {
									case 25:
										slot = 3;
										break;
									case 26:
										slot = 1;
										break;
									case 27:
										slot = 2;
										break;
									// Property 56 picks its slot from the element type. For
									// element 60, properties 25 to 27 still pass through this
									// switch, but the id is then stored as the command action.
									case 56:
										switch (el) {
											case 10:
												slot = 9;
												break;
											case 11:
												slot = 4;
												break;
											case 21:
												slot = 6;
												break;
											default:
												throw new ModException(1, 4, el << 8 | property);
										}
										break;
									default:
										throw new ModException(1, 4, el << 8 | property);
								}

								if (el != 60) {
									newComp.putMapping(slot, mappedId);
								} else {
									commandAction = mappedId;
								}

								// Action lists are de-duplicated by their first id, so a second
								// list starting with the same id is dropped even if its extra ids
								// differ.
								boolean isNew = true;
								for (int i2 = 0; i2 < actionFields.size(); ++i2) {
									if (((int[]) actionFields.elementAt(i2))[0] == ids[0]) {
										isNew = false;
										break;
									}
								}

								if (isNew) {
									actionFields.addElement(ids);
								}
								break;
							}
							case 32: {
								String mode = r.readUTF();
								((ImageBox) newComp).setModeByName(mode);
								break;
							}
							case 33:
								cellPadX = r.readShort();
								break;
							case 34:
								cellPadY = r.readShort();
								break;
							case 35:
								((TextItem) newComp).setRenderer(this.getButtonStyle(r.readUTF()));
								break;
							case 36: {
								short maxSize = r.readShort();
								if (!(newComp instanceof EditBox)) {
									throw new ModException(1, 4, el << 8 | property);
								}

								((EditBox) newComp).setMaxSize(maxSize);
								break;
							}
							case 37: {
								boolean editable = r.readByte() == 1;
								if (el != 10) {
									throw new ModException(1, 3, property);
								}

								((EditBox) newComp).setEditable(editable);
								break;
							}
							case 38: {
								String hint = r.readUTF();
								if (!(newComp instanceof EditBox)) {
									throw new ModException(1, 4, el << 8 | property);
								}

								((EditBox) newComp).setHint(hint);
								break;
							}
							case 39: {
								int textColour = r.readInt();
								if (newComp instanceof EditBox) {
									((EditBox) newComp).setColor(textColour);
								} else {
									if (!(newComp instanceof ImageBox)) {
										throw new ModException(1, 4, el << 8 | property);
									}

									((ImageBox) newComp).setFillColor(textColour);
								}
								break;
							}
							case 40: {
								boolean checked = r.readByte() == 1;
								if (el != 11) {
									throw new ModException(1, 3, property);
								}

								((CheckBoxItem) newComp).setChecked(checked);
								break;
							}
							case 41: {
								byte scrollMode = r.readByte();
								if (!(newComp instanceof TextArea)) {
									throw new ModException(1, 4, el << 8 | property);
								}

								((TextArea) newComp).setScrollMode(scrollMode);
								break;
							}
							case 50:
								outerWidth = r.readShort();
								break;
							case 51:
								outerHeight = r.readShort();
								break;
							case 52:
								outerX = r.readByte();
								break;
							case 53:
								newComp.setBounds(r.readShort(), r.readShort(), r.readShort(), r.readShort());
								break;
							case 54: {
								boolean enabled = r.readByte() != 0;
								if (el != 7) {
									throw new ModException(1, 3, property);
								}

								((ImageBox) newComp).setEnabled(enabled);
								break;
							}
							case 57: {
								short count = r.readShort();
								items = new String[count];

								for (int i2 = 0; i2 < count; ++i2) {
									items[i2] = r.readUTF();
								}

								// The strings are kept in items and are applied when the list view
								// is finished after its properties.
								if (!(newComp instanceof ListView)) {
									throw new ModException(1, 4, el << 8 | property);
								}
								break;
							}
							case 58:
								selection = r.readShort();
								break;
							case 59:
								hidden = r.readByte() == 1;
								if (el == 8) {
									((TextItem) newComp).setDisabled(hidden);
								}
								break;
							case 60:
								if (r.readByte() == 1) {
									// Focus is recorded as the component's position among all
									// components read so far, including those inside menus, and
									// not as its id.
									focusId = compIdx;
								}
								break;
							case 62:
								circular = r.readBoolean();
								break;
							default:
								throw new ModException(1, 3, property);
						}
					}

					if (el != 60 && el != 27) {
						newComp.setId(newId);
						TextItem textItem;
						// A TextItem whose renderer has no skin sizes its outer width to its text
						// in the normal font, which overrides property 50.
						if (el == 8 && !(textItem = (TextItem) newComp).getRenderer().hasSkin()) {
							outerWidth = textItem.getRenderer().getNormalFont().stringWidth(textItem.getText());
						}

						newComp.setOuterBounds(outerX, 0, outerWidth, outerHeight);
						if (el == 7) {
							((ImageBox) newComp).setCellPadding(cellPadX, cellPadY);
						}

						if (el == 21) {
							ListView listView = (ListView) newComp;
							if (items != null) {
								listView.setItems(items);
							}

							listView.setCircular(circular);
							// A stored selection of 3 becomes index 2; -1 stays -1, and the
							// default 0 also becomes -1.
							listView.setSelectedIndex(selection == -1 ? selection : selection - 1);
							listView.finishLayout();
						}

						if (align != -1) {
							if (el == 9) {
								((LabelItem) newComp).setAlign(align);
							}

							if (el == 10) {
								((EditBox) newComp).setAlign(align);
							}

							if (el == 12) {
								((TextArea) newComp).setAlign(align);
							}

							if (el == 11) {
								((CheckBoxItem) newComp).setAlign(align);
							}
						}

						LabelItem label;
						// Labels get markup parsing only when their font name starts with "system"
						// and their text contains a tag; text areas need only the tag.
						if (el == 9 && (label = (LabelItem) newComp).getFont().getName().startsWith("system") && TextMarkupParser.containsTag(label.getText())) {
							label.setLines(parser.parse(label.getText()));
						}

						TextArea list;
						if (el == 12 && TextMarkupParser.containsTag((list = (TextArea) newComp).getText())) {
							list.setContent(parser.parse(list.getText()));
						}

						// compIdx also counts components inside menus, so focus positions include
						// them.
						if (curMenu == null) {
							compList.addElement(newComp);
							++compIdx;
						} else {
							curMenu.addItem(newComp);
							++compIdx;
						}
					} else if (el == 60) {
						// A command record becomes a MenuCommand. Its disabled flag comes from
						// property 59, and its action comes from a mapping property when one was
						// given.
						MenuCommand widget;
						(widget = new MenuCommand()).setDisabled(hidden);
						widget.setText(commandText);
						widget.enable();
						widget.getItem().setId(newId);
						if (commandAction != -1) {
							widget.setAction(commandAction);
						}

						widgetList.addElement(widget);
					} else {
						// The menu itself enters the top-level list where it was opened, before
						// element 91 lays out its items.
						compList.addElement(curMenu);
						++compIdx;
					}
				}
			}
		} catch (IOException e) {
			// Read failures, including a stream that ends mid-record, map to code 1. ModExceptions
			// pass through unchanged, and anything else maps to code 0 after its trace is printed.
			throw new ModException(1, 1, 0);
		} catch (ModException e) {
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			throw new ModException(1, 0, 0);
		}

		return new ScreenSpec(components, focusId, widgets, name, actionFields);
	}

	/**
	 * Reopens the resource and builds the components for the given ids from the first header-6
	 * section, skipping the header elements before it with the same reads parseResource uses.
	 * Returns null if no such section is found or any error occurs, and the error is swallowed.
	 */
	public final Component[] loadComponents(int[] ids) {
		InputStream inStream = this.getClass().getResourceAsStream(this.resourcePath);
		LayoutReader reader = new LayoutReader(new DataInputStream(inStream));

		try {
			for (byte el = reader.state; el != 2; el = reader.readHeader()) {
				if (el == 3) {
					byte elm;
					if ((elm = reader.header) == 6) {
						Component[] comps = this.buildComponents(reader, ids);
						reader.close();
						return comps;
					}

					if (elm == 0) {
						reader.readShort();
						reader.readShort();
						reader.readString();
					} else if (elm == 2) {
						reader.readShort();
						reader.readString();
					} else if (elm == 3) {
						reader.readString();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readString();
						reader.readString();
						reader.readString();
					} else if (elm == 1) {
						short count = reader.readShort();

						for (int i = 0; i < count; ++i) {
							reader.readString();
						}
					} else {
						skipElement(reader, -1);
					}
				}
			}
		} catch (Throwable ignored) {
		}

		reader.close();
		return null;
	}

	/**
	 * Reopens the resource and returns the named state's components with its properties applied,
	 * together with its focus id. The component section must come before the state element, and
	 * components are limited to the ids stored for that state during construction. Returns null
	 * when no state matches, or after printing the trace on failure.
	 */
	public final ScreenSpec loadState(String state) {
		try {
			InputStream in = this.getClass().getResourceAsStream(this.resourcePath);
			LayoutReader r = new LayoutReader(new DataInputStream(in));
			Component[] comps = null;
			byte el = r.state;

			while (el != 2) {
				if (el == 3) {
					byte elm;
					if ((elm = r.header) == 6) {
						comps = this.buildStateComponents(r, state);
					} else if (elm == 4) {
						String stateId = r.readString();
						short focusId = r.readShort();
						// A state that does not match has only its name and focus consumed; its
						// children then arrive as separate header-5 elements and are skipped.
						if (state.equals(stateId)) {
							if (comps == null) {
								throw new Throwable("Components are not built when entering state");
							}

							applyProperties(r, comps);
							r.close();
							return new ScreenSpec(comps, focusId);
						}
					} else if (elm == 0) {
						r.readShort();
						r.readShort();
						r.readString();
					} else if (elm == 2) {
						r.readShort();
						r.readString();
					} else if (elm == 3) {
						r.readString();
						r.readShort();
						r.readShort();
						r.readShort();
						r.readShort();
						r.readShort();
						r.readShort();
						r.readString();
						r.readString();
						r.readString();
					} else if (elm == 1) {
						short len = r.readShort();

						for (int i = 0; i < len; ++i) {
							r.readString();
						}
					} else {
						skipElement(r, -1);
					}
				}

				el = r.readHeader();
			}

			r.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null for an id that is not in the table.
	 */
	public final Sprite getSprite(int id) {
		return (Sprite) this.sprites.get(new Integer(id));
	}

	public static TextFont findFont(String name) {
		return ResourceManager.getInstance().getFont(name);
	}

	public final ButtonPainter getButtonStyle(String style) {
		return (ButtonPainter) this.buttonStyles.get(style);
	}

	/**
	 * Out-of-range indexes, negative ones included, give an empty string instead of an exception.
	 */
	public final String getString(int idx) {
		if (idx >= 0 && idx < this.strings.length) {
			return this.strings[idx];
		}

		return "";
	}

	/**
	 * T is inferred as RuntimeException at the call site, so a checked Throwable is thrown without
	 * being declared; erasure makes the cast a no-op at run time.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}
}
