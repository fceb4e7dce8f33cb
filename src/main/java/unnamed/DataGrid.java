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
    public Selectable[][] cells;                         // cells[column][row]
    public int[] weights;                                // column width weights (percentages)
    public int[] widths;                                 // computed column widths in pixels

    private int rowHeight;                                // height of each row in pixels
    public int topInset;                                  // height reserved for header row

    private int visibleRows;                              // number of rows that fit in the grid

    private int firstVisible;                             // index of first visible row (scroll position)
    private ValueBroadcaster cursor;                      // selected row index

    public MenuItemData[] columns;                        // column header items (flags 0 = title only, 1 = with button, 2/3 = selected, each with its own marker)

    public boolean vertical;                              // if true, a header row is shown above the rows

    public boolean updating;                              // batch-update flag (suppresses refreshes and events)
    private Sprite pattern;                               // background grid pattern tile
    private Slider scrollBar;                             // vertical scrollbar
    private int cellGap;                                  // gap between columns
    private int scrollBarWidth;                           // width of scrollbar region on the right
    public TextFont font;                                // font for column headers
    public int color = 0;                                // text color for column headers
    public int padding;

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
        columns = new MenuItemData[0];
        vertical = false;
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

    public final void setFont(TextFont f) {
        this.font = f;
        for (int i = 0; i < columns.length; i++) {
            columns[i].icon = f;
        }
        if (!updating) dirty = true;

    }

    public final void setColor(int c) {
        color = c;
        for (int i = 0; i < columns.length; i++) {
            columns[i].count = c;
        }
        if (!updating)
            dirty = true;
    }

    public final MenuItemData getColumn(int i) {
        if (i >= 0 && i < columns.length)
            return columns[i];
        else
            return null;
    }

    public final int getSelectedColumn() {
        for (int i = 0; i < columns.length; i++)
            if (columns[i].flags > 1) {
                return i;
            }
        return -1;
    }

    public final void setColumnState(int i, byte b) {
        if (i >= 0 && i < columns.length) {
            int j;
            if ((j = getSelectedColumn()) == -1 || j == i) {
                if (columns[i].flags != b) {
                    columns[i].flags = b;
                    queueEvent(11);
                    dirty = true;
                }
            } else if (b > 1) {
                columns[j].flags = 1;
                columns[i].flags = b;
                queueEvent(11);
                dirty = true;
            }
        }
    }

    public final void layout() {
        if (weights == null || widths == null || cells == null) {
            return;
        }
        for (int index = 0; index < cells.length; index++) {
            widths[index] =
                    (bounds.width - scrollBarWidth - (cellGap * cells.length))
                            * weights[index] / 100;
        }
        if (vertical) {
            visibleRows = (bounds.height - topInset - cellGap) / rowHeight;
        } else {
            visibleRows = bounds.height / rowHeight;
        }
        int scrollX = bounds.x + bounds.width - scrollBarWidth;
        int scrollY;
        int scrollHeight;
        if (vertical) {
            scrollY = bounds.y + topInset;
            scrollHeight = bounds.height - topInset;
        } else {
            scrollY = bounds.y;
            scrollHeight = bounds.height;
        }
        scrollBar.setBounds(scrollX, scrollY, scrollBarWidth, scrollHeight);
        firstVisible = 0;
        if (!updating) {
            updateScroll();
            dirty = true;
        }
    }

    private void updateScroll() {
        scrollBar.setVisible(visibleRows < rowCount);
    }

    public final void endBatch() {
        updating = false;
        updateScroll();
        dirty = true;
    }

    public final void setPosition(int id) {
        selectRow(id);
    }

    public final void setRowHeight(int h) {
        rowHeight = h;
        layout();
    }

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

    public final void addRow(Selectable[] selectables) {
        int id = rowCount;
        if (cells[0] == null) {
            for (int i = 0; i < cells.length; i++) {
                cells[i] = new Selectable[5];
            }
        }
        if (id >= cells[0].length) {
            for (int i = 0; i < cells.length; i++) {
                Selectable[] selectables2D = new Selectable[rowCount + 1];
                for (int idx = 0; idx < rowCount; idx++)
                    selectables2D[idx] = cells[i][idx];
                cells[i] = selectables2D;
            }
        }
        if (id < rowCount && id >= 0) {
            for (int idx = rowCount; idx > id; idx--)
                for (int idx2 = 0; idx2 < cells.length; idx2++) {
                    cells[idx2][idx] = cells[idx2][idx - 1];
                }
            for (int idx = 0; idx < cells.length; idx++) {
                cells[idx][id] = selectables[idx];
            }
            rowCount++;
            scrollBar.setRange(0L, rowCount);
        } else if (id >= rowCount) {
            for (int idx = 0; idx < cells.length; idx++) {
                cells[idx][rowCount] = selectables[idx];
            }
            rowCount++;
            scrollBar.setRange(0L, rowCount);
        }
        if (!updating) {
            updateScroll();
            dirty = true;
        }
    }

    public final void clearRows() {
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
        if (!isUpdating)
            endBatch();
    }

    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        layout();
    }

    public final boolean onKeyPressed(int key) {
        switch (key) {
            case 1:
                if (cursor.value > 0L) {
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
                if (vertical && key >= 49 && key <= 57) {
                    int column;
                    if ((column = key - 49) >= columns.length)
                        return false;
                    if (columns[column].flags == 0)
                        return false;
                    int activeColumn = -1;
                    for (int index = 0; index < columns.length; index++) {
                        if (columns[index].flags > 1) {
                            activeColumn = index;
                            break;
                        }
                    }
                    if (activeColumn == -1) {
                        columns[column].flags = 2;
                    } else if (activeColumn == column) {
                        if (columns[activeColumn].flags == 2) {
                            columns[activeColumn].flags = 3;
                        } else {
                            columns[activeColumn].flags = 2;
                        }
                    } else {
                        columns[activeColumn].flags = 1;
                        columns[column].flags = 2;
                    }
                    queueEvent(11);
                    dirty = true;
                    return true;
                }
                return false;
        }
    }

    public final boolean isVisible() {
        return true;
    }

    protected final void paintContent(Graphics g, ScreenLoader resources) {
        int xPos = 0;
        int yPos;
        for (int i = 0; i < cells.length; i++) {
            if (vertical) {
                fillPattern(g, bounds.x + xPos, bounds.y, widths[i], topInset);

                MenuItemData item = columns[i];
                int y = bounds.y;
                int s = bounds.x + xPos;
                int width = widths[i];
                int align = item.count;

                if (item.icon == null) {
                    item.icon = ResourceManager.getInstance().getFont("white");
                }
                if (item.owner == null) {
                    item.owner = resources.getButtonStyle("gold");
                }

                switch (item.flags) {
                    case 2:
                    case 3:
                        if (item.title != null) {
                            item.icon.drawString(g, item.title, s, y, width, item.icon.getHeight(), align);
                        }
                        int bw = item.owner.getPressedFont().stringWidth(item.subtitle);
                        int bh = item.owner.getSkinWidth();
                        int w = bw > bh ? bw : bh;
                        item.owner.drawButton(g, item.subtitle, false, true, s + width / 2 - w / 2, y + item.icon.getHeight(), w, item.owner.getSkinHeight());
                        if (item.leftIcon == null) {
                            item.leftIcon = resources.getSprite(46);
                            item.rightIcon = resources.getSprite(47);
                        }
                        if (item.flags == 2) {
                            item.leftIcon.draw(g,
                                    s + width / 2 - item.leftIcon.getWidth() / 2,
                                    y + item.icon.getHeight() + item.owner.getSkinHeight());
                        } else {
                            item.rightIcon.draw(g,
                                    s + width / 2 - item.rightIcon.getWidth() / 2,
                                    y + item.icon.getHeight() + item.owner.getSkinHeight());
                        }
                        break;
                    case 0:
                        if (item.title != null) {
                            item.icon.drawString(g, item.title, s, y, width, topInset, align);
                        }
                        break;
                    case 1:
                        if (item.title != null) {
                            item.icon.drawString(g, item.title, s, y, width, item.icon.getHeight(), align);
                        }
                        bw = item.owner.getPressedFont().stringWidth(item.subtitle);
                        bh = item.owner.getSkinWidth();
                        w = bw > bh ? bw : bh;
                        item.owner.drawButton(g, item.subtitle, false, false, s + width / 2 - w / 2, y + item.icon.getHeight(), w, item.owner.getSkinHeight());
                        break;
                }

                fillPattern(g, bounds.x + xPos, bounds.y + topInset + cellGap, widths[i],
                        bounds.height - topInset - cellGap);
            } else {
                fillPattern(g, bounds.x + xPos, bounds.y, widths[i], bounds.height);
            }
            xPos += widths[i] + cellGap;
        }

        if (vertical) {
            yPos = bounds.y + topInset + cellGap;
        } else {
            yPos = bounds.y;
        }
        for (int i = firstVisible; i < rowCount && i < firstVisible + visibleRows; i++) {
            int x = bounds.x;
            int spacing = 0;
            for (int i2 = 0; i2 < cells.length; i2++) {
                if (cells[i2][i] != null) {
                    cells[i2][i].paint(g, x + spacing + 2, yPos, widths[i2] - 4, rowHeight, i == cursor.value && selected);
                }
                spacing += widths[i2] + cellGap;
            }
            if (showDividers) {
                g.setColor(0x538122);
                g.setClip(bounds.x, yPos, bounds.width - scrollBar.bounds.width - cellGap, rowHeight);
                g.drawLine(bounds.x, (yPos + rowHeight) - 1, bounds.x + bounds.width, (yPos + rowHeight) - 1);
            }
            if (i == cursor.value && showCursor && selected) {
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

    public final int getSelectedRow() {
        if (rowCount > 0) {
            return (int) cursor.value;
        } else {
            return -1;
        }
    }

    public final boolean onPointerPressed(int x, int y) {
        if (containsPoint(x, y)) {
            if (x >= bounds.x + bounds.width - scrollBar.bounds.width - cellGap) {
                return scrollBar.onPointerPressed(x, y);
            }
            int yOffset = y - bounds.y;
            if (vertical && (yOffset -= topInset) < 0) {
                int xPos = bounds.x;
                for (int i = 0; i < columns.length; i++) {
                    if (x < xPos + widths[i] + cellGap) {
                        onKeyPressed(i + 49);
                        return true;
                    }
                    xPos += widths[i] + cellGap;
                }

                return false;
            }
            int row;
            if ((row = (vertical ? yOffset - cellGap : yOffset) / rowHeight + firstVisible) >= rowCount) {
                return false;
            }
            selectRow(row);
            int col;
            int xPos;
            for (col = 0, xPos = bounds.x; col < widths.length && x > xPos; xPos += widths[col] + cellGap, col++) ;
            if (--col == -1) {
                return true;
            }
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
