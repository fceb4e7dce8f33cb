/*
 * The list keeps a chosen index, a cursor used while open, and a first visible row. Each change to
 * these calls finishLayout, which scrolls so that the relevant row shows. Keys and taps share the
 * same open, choose and close path. Painting draws either the open window of rows with scroll
 * arrows, or the single chosen row with a down arrow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * String choice list. Closed it shows the chosen row; activate() (or fire) opens it, up/down move the
 * cursor, fire chooses the row (event 6 when the choice changed) and closes it.
 * Event 7: focused and closed (it can be opened); event 8: opened or left.
 */
public final class ListView extends Component {

    private String[] items;
    /**
     * -1 means nothing is chosen.
     */
    private int selectedIndex;
    /**
     * The highlighted row while the list is open; it starts at the chosen row, or at 0.
     */
    private int cursor;
    /**
     * Index of the topmost row shown; it is kept between 0 and items.length minus the visible
     * rows.
     */
    private int firstRow;
    private boolean open;
    /**
     * When true, moving past either end wraps to the other end.
     */
    private boolean circular;
    private TextFont font;

    public ListView(int id, ScreenLoader loader) {
        super(id);
        this.items = new String[0];
        this.selectedIndex = -1;
        this.circular = true;
        this.font = ResourceManager.getInstance().getFont("white");
        // Falls back to the system font when the white font is missing.
        if (this.font == null) {
            this.font = ResourceManager.getInstance().getFont("system");
        }
    }

    public final void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        // When the list shrinks below the chosen row, the choice is dropped to -1.
        if (this.selectedIndex >= this.items.length) {
            this.selectedIndex = -1;
        }
        this.cursor = this.selectedIndex < 0 ? 0 : this.selectedIndex;
        this.firstRow = 0;
        this.finishLayout();
    }

    public final void setCircular(boolean circular) {
        this.circular = circular;
    }

    public final void setSelectedIndex(int index) {
        // Any value outside -1 to items.length - 1, including values below -1, becomes -1.
        if (index < -1 || index >= this.items.length) {
            index = -1;
        }
        this.selectedIndex = index;
        this.cursor = index < 0 ? 0 : index;
        this.finishLayout();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    // the text of the chosen row, or null
    public final String getSelectedText() {
        return this.selectedIndex < 0 ? null : this.items[this.selectedIndex];
    }

    public final int getRowHeight() {
        // Each row is the font height plus 4 pixels.
        return this.font.getHeight() + 4;
    }

    private int visibleRows() {
        int rows = this.bounds.height / this.getRowHeight();
        // At least one row, even when the bounds are shorter than a row.
        return rows < 1 ? 1 : rows;
    }

    // scrolls so that the cursor (open) or the chosen row (closed) is visible
    public final void finishLayout() {
        // With 4 visible rows, 10 items, the cursor at 7 and firstRow 0, firstRow becomes 7 - 4 +
        // 1 = 4. The upper clamp is 10 - 4 = 6.
        int row = this.open ? this.cursor : (this.selectedIndex < 0 ? 0 : this.selectedIndex);
        int rows = this.visibleRows();
        if (row < this.firstRow) {
            this.firstRow = row;
        } else if (row >= this.firstRow + rows) {
            this.firstRow = row - rows + 1;
        }
        // Keeps the last page full; with fewer items than rows the result is negative and the next
        // check resets it to 0.
        if (this.firstRow > this.items.length - rows) {
            this.firstRow = this.items.length - rows;
        }
        if (this.firstRow < 0) {
            this.firstRow = 0;
        }
        this.dirty = true;
    }

    public final void activate() {
        // An empty list never opens.
        if (!this.open && this.items.length > 0) {
            this.open = true;
            this.cursor = this.selectedIndex < 0 ? 0 : this.selectedIndex;
            this.finishLayout();
            this.queueEvent(8);
        }
    }

    private void close() {
        if (this.open) {
            this.open = false;
            this.finishLayout();
            // Event 7 is sent only if the list still has focus.
            if (this.focused) {
                this.queueEvent(7);
            }
        }
    }

    private void choose() {
        // Event 6 is sent only when the choice really changes; picking the same row just closes
        // the list.
        if (this.cursor != this.selectedIndex) {
            this.selectedIndex = this.cursor;
            this.queueEvent(6);
        }
        this.close();
    }

    public final void onFocus() {
        super.onFocus();
        if (!this.open) {
            this.queueEvent(7);
        }
    }

    public final void onBlur() {
        // Losing focus closes the list without event 7 and sends event 8 instead.
        this.open = false;
        this.finishLayout();
        super.onBlur();
        this.queueEvent(8);
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        int rowHeight = this.getRowHeight();
        int right = this.bounds.x + this.bounds.width - 6;
        if (this.open) {
            int y = this.bounds.y;
            // Draws at most visibleRows() rows, starting at firstRow.
            for (int i = this.firstRow; i < this.items.length && i < this.firstRow + this.visibleRows(); i++) {
                if (i == this.cursor) {
                    g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    g.setColor(0x9ABD7C);
                    g.fillRect(this.bounds.x, y, this.bounds.width, rowHeight);
                }
                this.font.drawString(g, this.items[i], this.bounds.x + 2, y, this.bounds.width - 12, rowHeight, 0);
                y += rowHeight;
            }
            g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            g.setColor(0xffffff);
            // The up arrow shows when the cursor can still move up, or always when the list wraps;
            // the down arrow follows the same rule.
            if (this.cursor > 0 || this.circular) {
                this.drawArrow(g, right, this.bounds.y + 2, -1);
            }
            if (this.cursor < this.items.length - 1 || this.circular) {
                this.drawArrow(g, right, this.bounds.y + this.bounds.height - 3, 1);
            }
        } else {
            // The focus outline is drawn only when there are no separate border bounds.
            if (this.focused && this.borderBounds == null) {
                g.setColor(0x9ABD7C);
                g.drawRect(this.bounds.x, this.bounds.y, this.bounds.width - 1, rowHeight - 1);
            }
            if (this.selectedIndex >= 0) {
                this.font.drawString(g, this.items[this.selectedIndex], this.bounds.x + 2, this.bounds.y, this.bounds.width - 12, rowHeight, 0);
            }
            if (this.items.length > 0) {
                // the list can be opened
                g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                g.setColor(0xffffff);
                this.drawArrow(g, right, this.bounds.y + rowHeight / 2 + 1, 1);
            }
        }
    }

    // a small triangle pointing up (-1) or down (1) with its tip at x, y
    private void drawArrow(Graphics g, int x, int y, int direction) {
        // Lines of width 1, 3 and 5. For direction 1 they step upward from y, so the tip sits at
        // x, y and points down; at i = 2 the line runs from x - 2 to x + 2 at y - 2.
        for (int i = 0; i < 3; i++) {
            g.drawLine(x - i, y - direction * i, x + i, y - direction * i);
        }
    }

    public final boolean onKeyPressed(int key) {
        if (!this.open) {
            // A closed list consumes only fire (8), which opens it; other keys return false so
            // they can be handled elsewhere.
            if (key == 8) {
                this.activate();
                return true;
            }
            return false;
        }
        switch (key) {
        // Key 1 moves up. At row 0 a circular list jumps to the last row; otherwise the cursor
        // stays put.
        case 1:
            if (this.cursor > 0) {
                this.cursor--;
            } else if (this.circular) {
                this.cursor = this.items.length - 1;
            }
            this.finishLayout();
            return true;
        // Key 6 moves down, wrapping from the last row to 0 only when circular.
        case 6:
            if (this.cursor < this.items.length - 1) {
                this.cursor++;
            } else if (this.circular) {
                this.cursor = 0;
            }
            this.finishLayout();
            return true;
        case 8:
            this.choose();
            return true;
        }
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        if (!this.containsPoint(x, y)) {
            return false;
        }
        if (!this.open) {
            this.activate();
            return true;
        }
        // With a row height of 20 and a tap 45 pixels below the top, the row is firstRow + 2. A
        // tap below the last item chooses nothing but is still consumed.
        int row = this.firstRow + (y - this.bounds.y) / this.getRowHeight();
        if (row < this.items.length) {
            this.cursor = row;
            this.choose();
        }
        return true;
    }

    public final boolean isFocusable() {
        return true;
    }
}
