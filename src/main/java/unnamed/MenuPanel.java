/*
 * Lays out collected child components in rows that wrap at the screen width, and builds a focus
 * graph over the focusable ones. Children are gathered with initItems and addItem. Then layout
 * turns them into the children array, gives each a row offset, and links each focusable child to
 * the next one in order and to the horizontally nearest child of the following row. Key and
 * pointer input reaches the focused child first; otherwise it moves focus along those links and
 * asks the owning form to scroll. Painting, event polling and dirty tracking are passed on to
 * every child.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuPanel extends Component {
   /**
    * Holds children from initItems until layout, which empties it and sets it to null, so addItem
    * works only inside that window.
    */
   private Vector items;
   Component[] children;
   private final int width;
   /**
    * One sixtieth of the screen width, for example 4 pixels at 240. It is the left inset and also
    * the gap between children and between rows.
    */
   private final int margin;
   private boolean hasFocusable;
   private int firstFocusable;
   /**
    * Index of the focused child, or -1 until the panel first gains focus or a child is tapped.
    */
   private int current = -1;
   /**
    * Receives scroll requests whenever focus moves, so it must be set before any key or tap can
    * move focus.
    */
   public FormPanel form;

   public MenuPanel(ScreenLoader loader) {
      super(0);
      this.width = loader.width;
      this.margin = this.width / 60;
   }

   public final void initItems() {
      this.items = new Vector();
   }

   public final void addItem(Component item) {
      this.items.addElement(item);
   }

   public final void layout() {
      int i = 0;
      this.children = new Component[this.items.size()];

      for (i = 0; i < this.items.size(); i++) {
         this.children[i] = (Component)this.items.elementAt(i);
      }

      this.items.removeAllElements();
      this.items = null;
      i = 0;
      int x = this.margin;
      int y = 0;
      int prevLast = 0;

      // lay the children out in rows, wrapping when the next one no longer fits
      while (i != this.children.length) {
         Component item;
         Rectangle r = (item = this.children[i]).outerBounds;
         // Clamping to the width minus both margins keeps any child short enough to fit on a fresh
         // row that starts at the margin.
         if (r.width > this.width - 2 * this.margin) {
            r.width = this.width - 2 * this.margin;
         }

         // A label laid out with no height yet takes the height of its tallest line.
         if (r.height == 0 && item instanceof LabelItem) {
            r.height = ((LabelItem)item).lines.getMaxHeight();
         }

         // With width 240 and margin 4, children 100 wide go to x 4 and then 108. A third child
         // needs 212 + 100 = 312, which is not below 240, so it wraps.
         if (x + r.width < this.width) {
            item.setBounds(x, 0, r.width, r.height);
            x += r.width + this.margin;
            // The horizontal place is kept in bounds and the row offset in outer bounds;
            // setPosition later combines the two.
            item.setOuterBounds(r.x, y, r.width, r.height);
            i++;
         } else {
            // i is not advanced, so the same child is retried at the margin of the new row. The
            // row drops by the height of the tallest child on the finished row plus the margin.
            int max = 0;

            for (int j = prevLast; j < i; j++) {
               Component neighbor;
               if ((neighbor = this.children[j]).bounds.height > max) {
                  max = neighbor.bounds.height;
               }
            }

            x = this.margin;
            y += max + this.margin;
            prevLast = i;
         }
      }

      // The last row is never closed by a wrap, so its tallest child is measured here to give the
      // panel's total height.
      int lastMax = 0;
      int j = prevLast;

      while (j < i) {
         if (this.children[j].bounds.height > lastMax) {
            lastMax = this.children[j].bounds.height;
         }

         j++;
      }

      this.setOuterBounds(0, 0, this.width, y + lastMax);
      // Without a focusable child, hasFocusable stays false and no neighbour links are built.
      for (i = 0; i < this.children.length; i++) {
         if (this.children[i].isFocusable()) {
            this.hasFocusable = true;
            this.firstFocusable = i;
            break;
         }
      }

      if (this.hasFocusable) {
         // chain the focusable children in order
         this.children[this.firstFocusable].neighbors = new IntQuad();
         i = this.firstFocusable + 1;
         j = this.firstFocusable;

         while (i != this.children.length) {
            if (this.children[i].isFocusable()) {
               // Slot 1 of each quad points to the next focusable child in array order. The new
               // quad is built from j, the previous focusable index.
               this.children[j].neighbors.setValue((byte)1, i);
               this.children[i].neighbors = new IntQuad(j);
               // When the loop ends, j is the index of the last focusable child; it bounds the
               // final row further down.
               j = i;
            }

            i++;
         }

         // collect the first focusable child of each row
         Vector groupStarts = new Vector();
         int curIdx = this.firstFocusable;
         y = this.children[curIdx].outerBounds.y;
         groupStarts.addElement(new Integer(this.firstFocusable));

         int count;
         // Walks the slot 1 chain and records the index wherever the row offset changes, giving
         // the first focusable child of each row.
         while ((count = this.children[curIdx].neighbors.getValue((byte)1)) != -1) {
            // lastMax is reused here only as a temporary for the row offset.
            if ((lastMax = this.children[count].outerBounds.y) != y) {
               groupStarts.addElement(new Integer(count));
               y = lastMax;
            }

            curIdx = count;
         }

         count = groupStarts.size();

         // link each child to the horizontally closest child of the next row
         if (count > 1) {
            int startIdx = this.firstFocusable;
            int group = 0;

            while (group < count - 1) {
               IntQuad quad = this.children[startIdx].neighbors;
               int centerX = this.children[startIdx].bounds.x + this.children[startIdx].bounds.width / 2;
               int gStart = ((Integer)groupStarts.elementAt(group + 1)).intValue();
               // A row ends where the next row starts; the final row ends just past the last
               // focusable child.
               int gEnd = group < count - 2
                  ? ((Integer)groupStarts.elementAt(group + 2)).intValue()
                  : j + 1;

               // Starting at the full width means only a child whose centre is nearer than that
               // can be chosen.
               int bestDist = this.width;
               int bestIdx = -1;
               int itemIdx = gStart;

               while (itemIdx < gEnd) {
                  int iCenter = this.children[itemIdx].bounds.x + this.children[itemIdx].bounds.width / 2;
                  int dist;
                  if ((dist = centerX - iCenter) < 0) {
                     dist = -dist;
                  }

                  // A strict comparison keeps the earlier child on a tie. For a centre of 60 and
                  // candidates at 30 and 90, the one at 30 wins.
                  if (dist < bestDist) {
                     bestDist = dist;
                     bestIdx = itemIdx;
                  }

                  // Moving by the chain visits only focusable children of the next row.
                  if ((itemIdx = this.children[itemIdx].neighbors.getValue((byte)1)) == -1) {
                     break;
                  }
               }

               if (bestIdx != -1) {
                  // Slot 3 links down to the chosen child. Slot 2, the link back up, is set only
                  // if still empty, so the first upper child that picks it wins.
                  quad.setValue((byte)3, bestIdx);
                  IntQuad childQuad = this.children[bestIdx].neighbors;
                  if (childQuad.getValue((byte)2) == -1) {
                     childQuad.setValue((byte)2, startIdx);
                  }
               }

               // Reaching the next row's first child means every child of the current row has been
               // linked, so the outer loop moves on one row.
               if ((startIdx = quad.getValue((byte)1)) == gStart) {
                  group++;
               }
            }
         }
      }
   }

   public final void onFocus() {
      super.onFocus();
      // The first focus with nothing chosen yet goes to the first focusable child.
      if (this.current == -1) {
         this.current = this.firstFocusable;
      }

      this.children[this.current].onFocus();
   }

   public final void onBlur() {
      super.onBlur();
      if (this.current != -1) {
         this.children[this.current].onBlur();
      }
   }

   private boolean moveFocus(byte dir) {
      if (this.current != -1) {
         int next;
         if ((next = this.children[this.current].neighbors.getValue(dir)) != -1) {
            this.children[this.current].onBlur();
            this.current = next;
            this.children[this.current].onFocus();
            // Scrolls so that the bottom edge of the newly focused child, in form coordinates,
            // comes into view.
            this.form.clampScroll(this.outerBounds.y + this.children[this.current].outerBounds.y + this.children[this.current].bounds.height);
            return true;
         }
      }

      return false;
   }

   public final void setPosition(int x, int y) {
      for (int i = 0; i < this.children.length; i++) {
         // The x from layout is kept; only the vertical place follows the panel's y plus the
         // child's row offset.
         this.children[i].setPosition(this.children[i].bounds.x, y + this.children[i].outerBounds.y);
         if (this.children[i] instanceof CheckBoxItem) {
            // Check boxes get a border one pixel outside their bounds on every side.
            this.children[i].setBorderBounds(
               this.children[i].bounds.x - 1,
               this.children[i].bounds.y - 1,
               this.children[i].bounds.width + 2,
               this.children[i].bounds.height + 2
            );
         }
      }

      // The panel itself is always pinned to x 0, since layout made it the full screen width.
      super.setPosition(0, y);
   }

   protected final void paintContent(Graphics g, ScreenLoader l) {
      for (int i = 0; i < this.children.length; i++) {
         // The focused child is painted last so it is drawn over its neighbours.
         if (i != this.current) {
            this.children[i].paint(g, l);
         }
      }

      if (this.current != -1) {
         this.children[this.current].paint(g, l);
      }
   }

   public final boolean onKeyPressed(int code) {
      if (this.current != -1 && this.children[this.current].onKeyPressed(code)) {
         return true;
      } else {
         // Codes 1, 2, 5 and 6 equal MIDP Canvas game actions UP, LEFT, RIGHT and DOWN, mapped to
         // the up link, slot 0, next and the down link.
         switch (code) {
            case 1:
               return this.moveFocus((byte)2);
            case 2:
               return this.moveFocus((byte)0);
            case 5:
               return this.moveFocus((byte)1);
            case 6:
               return this.moveFocus((byte)3);
            default:
               return false;
         }
      }
   }

   public final boolean onPointerPressed(int x, int y) {
      if (this.current != -1 && this.children[this.current].onPointerPressed(x, y)) {
         return true;
      } else if (!this.containsPoint(x, y)) {
         return false;
      } else {
         for (int i = 0; i < this.children.length; i++) {
            // The focused child is skipped, so a tap that only hits it and was not consumed
            // returns false.
            if (i != this.current && this.children[i].visible && this.children[i].isFocusable() && this.children[i].containsPoint(x, y)) {
               if (this.current != -1) {
                  this.children[this.current].onBlur();
               }

               this.current = i;
               this.children[this.current].onFocus();
               this.children[this.current].onPointerPressed(x, y);
               // Unlike a key move, a tap scrolls to the child's top edge, and it marks the panel
               // for repaint.
               this.form.clampScroll(this.outerBounds.y + this.children[this.current].outerBounds.y);
               this.dirty = true;
               return true;
            }
         }

         return false;
      }
   }

   public final boolean isFocusable() {
      return this.hasFocusable;
   }

   public final int pollEvent() {
      // Children is null before layout, so then only the panel's own event is reported.
      if (this.children != null) {
         for (int i = 0; i < this.children.length; i++) {
            int event;
            // Children are polled in order, and the first nonzero event wins.
            if ((event = this.children[i].pollEvent()) != 0) {
               return event;
            }
         }
      }

      return super.pollEvent();
   }

   public final boolean consumeDirty() {
      boolean dirty = false;

      for (int i = 0; i < this.children.length; i++) {
         // The non-short-circuit or calls every child, so each clears its flag even after an
         // earlier one has reported dirty.
         dirty |= this.children[i].consumeDirty();
      }

      return super.consumeDirty() | dirty;
   }
}
