/*
 * Shows a scrollable table whose cells are stored column-first and whose selected row is held in a
 * ValueBroadcaster that also has the vertical Slider registered as a listener. setBounds and
 * setRowHeight run layout, which splits the usable width among columns by percentage weights and
 * works out how many rows fit. paintContent then tiles the background, draws the optional header
 * and paints only the rows from firstVisible onward. Key and pointer input either move the cursor
 * through selectRow, which keeps the selected row on screen, or cycle a header column's sort
 * state. While updating is set, most changes skip the dirty flag and events until endBatch
 * refreshes the scrollbar and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A grid of data cells with scrolling, column headers and row selection.
 */
public final class DataGrid extends Component implements Navigable {

    private boolean showDividers;                         // draw a separator line under each row
    private boolean showGrid;                             // fill background with grid pattern
    private boolean showCursor;                           // draw border around selected row
    public int rowCount;                                 // total number of rows
    /**
     * addRow reads cells[0], so the outer array must be allocated by the caller with one slot per
     * column before rows are added; each column array may be longer than rowCount.
     */
    public Selectable[][] cells;                         // cells[column][row]
    /**
     * layout reads weights[i] and writes widths[i] for every column index of cells, so both arrays
     * need at least cells.length entries; weights summing to 100 share out roughly the whole
     * usable width.
     */
    public int[] weights;                                // column width weights (percentages)
    public int[] widths;                                 // computed column widths in pixels

    private int rowHeight;                                // height of each row in pixels
    public int topInset;                                  // height reserved for header row

    private int visibleRows;                              // number of rows that fit in the grid

    private int firstVisible;                             // index of first visible row (scroll position)
    /**
     * Stores the selected row as a long; the scrollbar is added as its listener in the
     * constructor, and paint and key handling compare rows against cursor.value.
     */
    private ValueBroadcaster cursor;                      // selected row index

    /**
     * At most one column holds state 2 or 3: setColumnState and the digit-key handler drop the
     * previously selected column back to 1.
     */
    public ColumnHeader[] columns;                        // column header items (sortState 0 = title only, 1 = with button, 2/3 = selected, each with its own marker)

    public boolean showHeader;                              // if true, a header row is shown above the rows

    public boolean updating;                              // batch-update flag (suppresses refreshes and events)
    private Sprite pattern;                               // background grid pattern tile
    private Slider scrollBar;                             // vertical scrollbar
    private int cellGap;                                  // gap between columns
    private int scrollBarWidth;                           // width of scrollbar region on the right
    public TextFont font;                                // font for column headers
    public int align = 0;                                // text alignment of the column headers
    public int padding;

    /**
     * Reads the background tile, column gap, scrollbar width and padding from the screen
     * resources, and links the scrollbar both ways: it listens to the cursor and has this grid as
     * its listener.
     */
    public DataGrid(int id, ScreenLoader resources) {
        super(id);
        rowCount = 0;
        cells = null;
        weights = new int[]{100};
        widths = new int[]{0};
        rowHeight = 10;
        visibleRows = 0;

        cursor = new ValueBroadcaster();
        cursor.setValue(0L);
        columns = new ColumnHeader[0];
        showHeader = false;
        topInset = 10;
        showCursor = true;
        showGrid = true;
        pattern = resources.getSprite(59);
        font = ResourceManager.getInstance().getFont("white");
        cellGap = Integer.parseInt(resources.getString(46));
        scrollBarWidth = Integer.parseInt(resources.getString(134));
        padding = Integer.parseInt(resources.getString(11));
        scrollBar = new Slider(-1, resources);
        scrollBar.setMode(1);
        scrollBar.setColors(0x2B5F00, 0xB3CB9C);
        cursor.addListener(scrollBar);
        scrollBar.listener = this;

    }

    /**
     * Unlike the other setters, this marks the grid dirty even during a batch update.
     */
    public final void showDividers() {
        showDividers = true;
        dirty = true;
    }

    public final void setShowCursor(boolean flag) {
        showCursor = flag;
        if (!updating)
            dirty = true;
    }

    public final void setShowGrid(boolean flag) {
        showGrid = flag;
        if (!updating)
            dirty = true;
    }

    /**
     * Only headers that exist now get the font; paintContent falls back to the "white" font for
     * any header whose font is still null.
     */
    public final void setFont(TextFont f) {
        this.font = f;
        for (int i = 0; i < columns.length; i++) {
            columns[i].font = f;
        }
        if (!updating) dirty = true;

    }

    public final void setAlign(int c) {
        align = c;
        for (int i = 0; i < columns.length; i++) {
            columns[i].align = c;
        }
        if (!updating)
            dirty = true;
    }

    public final ColumnHeader getColumn(int i) {
        if (i >= 0 && i < columns.length)
            return columns[i];
        else
            return null;
    }

    /**
     * Returns the first column whose sortState is 2 or 3, or -1 when no column is selected.
     */
    public final int getSelectedColumn() {
        for (int i = 0; i < columns.length; i++)
            if (columns[i].sortState > 1) {
                return i;
            }
        return -1;
    }

    /**
     * If no column is selected, or the target is the selected one, the state is replaced only when
     * it differs. Otherwise only a selecting state (2 or 3) is accepted, and the old selected
     * column drops to 1. A state of 0 or 1 for a non-selected column is ignored while another
     * column is selected. Event 11 is queued on every change, even during a batch.
     */
    public final void setColumnState(int column, byte state) {
        if (column >= 0 && column < columns.length) {
            int sortedColumn;
            if ((sortedColumn = getSelectedColumn()) == -1 || sortedColumn == column) {
                if (columns[column].sortState != state) {
                    columns[column].sortState = state;
                    queueEvent(11);
                    dirty = true;
                }
            } else if (state > 1) {
                columns[sortedColumn].sortState = 1;
                columns[column].sortState = state;
                queueEvent(11);
                dirty = true;
            }
        }
    }

    public final void layout() {
        // Nothing can be measured until the cells, weights and widths arrays are all set.
        if (weights == null || widths == null || cells == null) {
            return;
        }
        // The scrollbar strip and one gap per column are taken off before sharing. Example: width
        // 200, scrollbar 10, gap 2 and three columns give (200 - 10 - 6) * 50 / 100 = 92 px for a
        // weight of 50.
        for (int index = 0; index < cells.length; index++) {
            widths[index] =
                    (bounds.width - scrollBarWidth - (cellGap * cells.length))
                            * weights[index] / 100;
        }
        // The header and the gap below it are taken off the height first. Example: height 100,
        // topInset 10, gap 2 and rowHeight 10 give 88 / 10 = 8 visible rows; integer division
        // drops a partial last row.
        if (showHeader) {
            visibleRows = (bounds.height - topInset - cellGap) / rowHeight;
        } else {
            visibleRows = bounds.height / rowHeight;
        }
        // The scrollbar fills the right-hand strip and starts below the header when one is shown.
        int scrollX = bounds.x + bounds.width - scrollBarWidth;
        int scrollY;
        int scrollHeight;
        if (showHeader) {
            scrollY = bounds.y + topInset;
            scrollHeight = bounds.height - topInset;
        } else {
            scrollY = bounds.y;
            scrollHeight = bounds.height;
        }
        scrollBar.setBounds(scrollX, scrollY, scrollBarWidth, scrollHeight);
        // Every relayout, including each setBounds or setRowHeight, scrolls back to the top while
        // the cursor keeps its row.
        firstVisible = 0;
        if (!updating) {
            updateScroll();
            dirty = true;
        }
    }

    /**
     * Example: with 8 visible rows, 8 rows hide the scrollbar and 9 rows show it.
     */
    private void updateScroll() {
        scrollBar.setVisible(visibleRows < rowCount);
    }

    /**
     * Closes a batch started by setting updating, and applies the scrollbar visibility and repaint
     * that were skipped during it.
     */
    public final void endBatch() {
        updating = false;
        updateScroll();
        dirty = true;
    }

    public final void setPosition(int row) {
        selectRow(row);
    }

    public final void setRowHeight(int h) {
        rowHeight = h;
        layout();
    }

    /**
     * Out-of-range indexes are ignored, so an empty grid keeps its cursor. During a batch, the
     * cursor and scroll position still change but no event is queued.
     */
    public final void selectRow(int index) {
        if (index >= 0 && index < rowCount) {
            cursor.setValue(index);
            // scroll so that the selected row is visible
            if (cursor.value >= firstVisible + visibleRows || cursor.value < firstVisible) {
                firstVisible = (int) cursor.value - visibleRows + 1;
                if (firstVisible < 0) {
                    firstVisible = 0;
                }
            }
            if (!updating) {
                queueEvent(6);
                dirty = true;
            }
        }
    }

    /**
     * Appends one row; rowCells supplies one cell per column, in column order, and needs at least
     * cells.length entries.
     */
    public final void addRow(Selectable[] rowCells) {
        int row = rowCount;
        // The first row allocates room for 5 rows in each column.
        if (cells[0] == null) {
            for (int i = 0; i < cells.length; i++) {
                cells[i] = new Selectable[5];
            }
        }
        // When capacity runs out, each column grows by exactly one slot. Example: the 6th row
        // copies the 5 existing cells into arrays of length 6.
        if (row >= cells[0].length) {
            for (int i = 0; i < cells.length; i++) {
                Selectable[] grown = new Selectable[rowCount + 1];
                for (int idx = 0; idx < rowCount; idx++)
                    grown[idx] = cells[i][idx];
                cells[i] = grown;
            }
        }
        if (row < rowCount && row >= 0) {
            for (int idx = rowCount; idx > row; idx--)
                for (int idx2 = 0; idx2 < cells.length; idx2++) {
                    cells[idx2][idx] = cells[idx2][idx - 1];
                }
            for (int idx = 0; idx < cells.length; idx++) {
                cells[idx][row] = rowCells[idx];
            }
            rowCount++;
            // The scrollbar range follows the row count, so it always spans 0 to rowCount.
            scrollBar.setRange(0L, rowCount);
        } else if (row >= rowCount) {
            for (int idx = 0; idx < cells.length; idx++) {
                cells[idx][rowCount] = rowCells[idx];
            }
            rowCount++;
            scrollBar.setRange(0L, rowCount);
        }
        if (!updating) {
            updateScroll();
            dirty = true;
        }
    }

    /**
     * Empties the grid one row at a time. Each pass shifts every column up by one and moves the
     * cursor up one row, so the cursor ends at 0.
     */
    public final void clearRows() {
        // Remembers whether a caller's batch was already open, so that batch stays open after the
        // rows are cleared.
        boolean isUpdating = updating;
        if (!updating) {
            updating = true;
        }
        for (; rowCount > 0; ) {
            if (rowCount <= 0) {
                break;
            }
            for (int index = 0; index < cells.length; index++) {
                cells[index][0] = null;
                for (int row = 0; row < rowCount - 1; row++) {
                    cells[index][row] = cells[index][row + 1];
                }
            }
            if (cursor.value > 0L) {
                selectRow((int) (cursor.value - 1L));
            } else if (cursor.value == 0L && cursor.value == rowCount - 1) {
                selectRow((int) (cursor.value - 1L));

            }
            rowCount--;
            scrollBar.setRange(0L, rowCount);

            if (rowCount == 0)
                selectRow(0);
            if (!updating) {
                updateScroll();
                dirty = true;
            }
        }
        // endBatch runs only when this method opened the batch itself, which refreshes the
        // scrollbar and repaints once.
        if (!isUpdating)
            endBatch();
    }

    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        layout();
    }

    /**
     * Key 1 moves the cursor up, 6 moves it down, 8 queues event 3 and the digit keys drive header
     * sorting. Returns false when a key is not consumed, for example up at row 0 or down at the
     * last row.
     */
    public final boolean onKeyPressed(int key) {
        switch (key) {
            case 1:
                if (cursor.value > 0L) {
                    // Inside the window, only the cursor moves. At the top edge, firstVisible is
                    // lowered first so that the window scrolls by one line instead of jumping.
                    if (cursor.value > firstVisible) {
                        selectRow((int) (cursor.value - 1L));
                    } else if (firstVisible > 0) {
                        firstVisible--;
                        selectRow((int) (cursor.value - 1L));
                    }
                    dirty = true;
                    return true;
                } else {
                    return false;
                }

            case 6:
                if (cursor.value < rowCount - 1) {
                    // Mirrors the up case: at the bottom edge of the window, firstVisible is
                    // raised by one, but only while rows remain below.
                    if (cursor.value < firstVisible + visibleRows - 1) {
                        selectRow((int) (cursor.value + 1L));
                    } else if (firstVisible + visibleRows < rowCount) {
                        firstVisible++;
                        selectRow((int) (cursor.value + 1L));
                    }
                    dirty = true;
                    return true;
                } else {
                    return false;
                }

            case 8:
                if (!updating)
                    queueEvent(3);
                return true;
            default:
                // keys '1'..'9' select a column header
                if (showHeader && key >= 49 && key <= 57) {
                    int column;
                    if ((column = key - 49) >= columns.length)
                        return false;
                    // Title-only columns (state 0) cannot be selected for sorting.
                    if (columns[column].sortState == 0)
                        return false;
                    int activeColumn = -1;
                    for (int index = 0; index < columns.length; index++) {
                        if (columns[index].sortState > 1) {
                            activeColumn = index;
                            break;
                        }
                    }
                    // The first press on any column selects it in state 2, and pressing the same
                    // column again toggles between 2 and 3. Pressing another column moves the
                    // selection and returns the old column to state 1.
                    if (activeColumn == -1) {
                        columns[column].sortState = 2;
                    } else if (activeColumn == column) {
                        if (columns[activeColumn].sortState == 2) {
                            columns[activeColumn].sortState = 3;
                        } else {
                            columns[activeColumn].sortState = 2;
                        }
                    } else {
                        columns[activeColumn].sortState = 1;
                        columns[column].sortState = 2;
                    }
                    queueEvent(11);
                    dirty = true;
                    return true;
                }
                return false;
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    /**
     * Paints in two passes: first each column's background strip and header, then the visible rows
     * over them, and the scrollbar last so that it sits on top.
     */
    protected final void paintContent(Graphics g, ScreenLoader resources) {
        int xPos = 0;
        int yPos;
        for (int i = 0; i < cells.length; i++) {
            if (showHeader) {
                // The header background is one tile band topInset pixels tall above each column.
                fillPattern(g, bounds.x + xPos, bounds.y, widths[i], topInset);

                ColumnHeader item = columns[i];
                int y = bounds.y;
                int left = bounds.x + xPos;
                int width = widths[i];
                int align = item.align;

                // Header font and button style are filled in lazily on first paint when the caller
                // left them null.
                if (item.font == null) {
                    item.font = ResourceManager.getInstance().getFont("white");
                }
                if (item.buttonStyle == null) {
                    item.buttonStyle = resources.getButtonStyle("gold");
                }

                // States 2 and 3 draw the title, a pressed-style button and a sort marker below
                // it. State 1 draws the title and an unpressed button. State 0 draws only the
                // title, centred in the full header height.
                switch (item.sortState) {
                    case 2:
                    case 3:
                        if (item.title != null) {
                            item.font.drawString(g, item.title, left, y, width, item.font.getHeight(), align);
                        }
                        int textWidth = item.buttonStyle.getPressedFont().stringWidth(item.buttonText);
                        int skinWidth = item.buttonStyle.getSkinWidth();
                        // The button is at least as wide as its skin and widens to fit longer
                        // text; it is centred within the column.
                        int w = textWidth > skinWidth ? textWidth : skinWidth;
                        item.buttonStyle.drawButton(g, item.buttonText, false, true, left + width / 2 - w / 2, y + item.font.getHeight(), w, item.buttonStyle.getSkinHeight());
                        // The marker sprites are loaded once and cached on the header item.
                        if (item.sortMarker == null) {
                            item.sortMarker = resources.getSprite(46);
                            item.reverseSortMarker = resources.getSprite(47);
                        }
                        // State 2 shows the normal marker and state 3 the reverse one.
                        if (item.sortState == 2) {
                            item.sortMarker.draw(g,
                                    left + width / 2 - item.sortMarker.getWidth() / 2,
                                    y + item.font.getHeight() + item.buttonStyle.getSkinHeight());
                        } else {
                            item.reverseSortMarker.draw(g,
                                    left + width / 2 - item.reverseSortMarker.getWidth() / 2,
                                    y + item.font.getHeight() + item.buttonStyle.getSkinHeight());
                        }
                        break;
                    case 0:
                        if (item.title != null) {
                            item.font.drawString(g, item.title, left, y, width, topInset, align);
                        }
                        break;
                    case 1:
                        if (item.title != null) {
                            item.font.drawString(g, item.title, left, y, width, item.font.getHeight(), align);
                        }
                        textWidth = item.buttonStyle.getPressedFont().stringWidth(item.buttonText);
                        skinWidth = item.buttonStyle.getSkinWidth();
                        w = textWidth > skinWidth ? textWidth : skinWidth;
                        item.buttonStyle.drawButton(g, item.buttonText, false, false, left + width / 2 - w / 2, y + item.font.getHeight(), w, item.buttonStyle.getSkinHeight());
                        break;
                }

                // The body background starts below the header and the gap that separates it from
                // the rows.
                fillPattern(g, bounds.x + xPos, bounds.y + topInset + cellGap, widths[i],
                        bounds.height - topInset - cellGap);
            } else {
                fillPattern(g, bounds.x + xPos, bounds.y, widths[i], bounds.height);
            }
            // The x offset advances by the column width plus the gap, matching the spacing that
            // layout reserved.
            xPos += widths[i] + cellGap;
        }

        if (showHeader) {
            yPos = bounds.y + topInset + cellGap;
        } else {
            yPos = bounds.y;
        }
        // Only rows firstVisible to firstVisible + visibleRows - 1 are painted, and no further
        // than the last row.
        for (int i = firstVisible; i < rowCount && i < firstVisible + visibleRows; i++) {
            int x = bounds.x;
            int spacing = 0;
            for (int i2 = 0; i2 < cells.length; i2++) {
                if (cells[i2][i] != null) {
                    // Cells get a 2 px inset on each side. The selected flag passes only for the
                    // cursor row while the grid has focus.
                    cells[i2][i].paint(g, x + spacing + 2, yPos, widths[i2] - 4, rowHeight, i == cursor.value && focused);
                }
                spacing += widths[i2] + cellGap;
            }
            // The divider is the bottom pixel line of each row, clipped so that it stops before
            // the scrollbar strip.
            if (showDividers) {
                g.setColor(0x538122);
                g.setClip(bounds.x, yPos, bounds.width - scrollBar.bounds.width - cellGap, rowHeight);
                g.drawLine(bounds.x, (yPos + rowHeight) - 1, bounds.x + bounds.width, (yPos + rowHeight) - 1);
            }
            // The cursor is two nested rectangles, giving a 2 px border inside the row, drawn only
            // when the grid has focus.
            if (i == cursor.value && showCursor && focused) {
                g.setColor(0x9ABD7C);
                g.setClip(bounds.x, yPos, bounds.width - scrollBar.bounds.width - cellGap, rowHeight);
                g.drawRect(bounds.x, yPos, bounds.width - scrollBar.bounds.width - cellGap - 2, rowHeight - 1);
                g.drawRect(bounds.x + 1, yPos + 1, bounds.width - scrollBar.bounds.width - cellGap - 4, rowHeight - 3);

            }
            yPos += rowHeight;

        }

        if (scrollBar.visible) {
            scrollBar.paint(g, resources);
        }
    }

    /**
     * Tiles the sprite across the area and crops the last tile in each direction to what remains.
     * Example: a 25 px width with a 10 px tile draws at offsets 0, 10 and 20, the last cropped to
     * 5 px.
     */
    private void fillPattern(Graphics g, int x, int y, int width, int height) {
        if (showGrid) {
            int lastYPos = y + height;
            int lastXPos = x + width;
            for (; x < lastXPos; x += pattern.getWidth()) {
                for (int y2 = y; y2 < lastYPos; y2 += pattern.getHeight()) {
                    pattern.drawClipped(g, x, y2, lastXPos - x, lastYPos - y2);
                }
            }
        }
    }

    /**
     * Returns -1 for an empty grid, even though the cursor still holds a value.
     */
    public final int getSelectedRow() {
        if (rowCount > 0) {
            return (int) cursor.value;
        } else {
            return -1;
        }
    }

    /**
     * Routes a tap to the scrollbar strip, to a header column (converted into the matching digit
     * key) or to a body row.
     */
    public final boolean onPointerPressed(int x, int y) {
        if (containsPoint(x, y)) {
            // The scrollbar region includes the gap to its left, matching how the cursor rectangle
            // stops short of it.
            if (x >= bounds.x + bounds.width - scrollBar.bounds.width - cellGap) {
                return scrollBar.onPointerPressed(x, y);
            }
            int yOffset = y - bounds.y;
            // A negative offset after subtracting topInset means the tap hit the header row.
            if (showHeader && (yOffset -= topInset) < 0) {
                int xPos = bounds.x;
                for (int i = 0; i < columns.length; i++) {
                    // Each column's hit area includes the gap to its right. Column i becomes key
                    // 49 + i, so it follows the same sort-cycling rules as a digit press.
                    if (x < xPos + widths[i] + cellGap) {
                        onKeyPressed(i + 49);
                        return true;
                    }
                    xPos += widths[i] + cellGap;
                }

                return false;
            }
            int row;
            // Example: bounds.y 20, tap y 55, topInset 10, gap 2, rowHeight 10 and firstVisible 3
            // give (35 - 10 - 2) / 10 + 3 = row 5. Taps below the last row are not consumed.
            if ((row = (showHeader ? yOffset - cellGap : yOffset) / rowHeight + firstVisible) >= rowCount) {
                return false;
            }
            selectRow(row);
            int col;
            int xPos;
            // Advances while the tap lies right of a column's left edge, then steps back one,
            // which leaves the column containing x.
            for (col = 0, xPos = bounds.x; col < widths.length && x > xPos; xPos += widths[col] + cellGap, col++) ;
            // A tap exactly on the left edge matches no column; the row is still selected and the
            // tap is consumed.
            if (--col == -1) {
                return true;
            }
            // Event 3 is queued only when the tapped cell exists and reports itself selectable,
            // and not during a batch.
            if (cells[col][row] != null && cells[col][row].isSelectable() && !updating) {
                queueEvent(3);
            }
            return true;
        } else {
            return false;
        }
    }

    public final void moveUp() {
        onKeyPressed(1);
    }

    public final void moveDown() {
        onKeyPressed(6);
    }
}
