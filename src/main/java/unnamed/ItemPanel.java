/*
 * A focusable component that holds up to three ExpandableMenu items in a row, spaces them evenly
 * across its own width and passes keys, pointer presses, focus, repaint flags and events to the
 * selected one. addItem lays out every item again on each call and selects the first item when
 * nothing is selected yet, so selectedIndex stays -1 only while the panel is empty. Key codes 2
 * and 5 and taps change the selection through selectIndex, which moves focus between items and
 * queues event 12.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemPanel extends Component {
    public ExpandableMenu[] items;
    private int count;
    public int selectedIndex;
    public TextFont font;
    private int itemHeight;

    public ItemPanel(int id, ScreenLoader loader) {
        super(id);
        selectedIndex = -1;
        // Fixed capacity of three; addItem drops any item beyond it but still runs the layout
        // again.
        items = new ExpandableMenu[3];
        count = 0;
        font = ResourceManager.getInstance().getFont("white");
        // The row height comes from resource string 44, parsed as a decimal integer.
        itemHeight = Integer.parseInt(loader.getString(44));
    }

    public final void addItem(String title, int width) {
        ExpandableMenu item = new ExpandableMenu();
        // When the array is full, the new item is created but never stored.
        if (count < items.length) {
            items[count++] = item;
            item.font = font;
            item.dirty = true;
            item.setTitle(title);
            item.setBounds(0, 0, width, itemHeight);
        }
        // Spread the items evenly across the panel width
        int[] widths = new int[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            widths[i] = items[i].bounds.width;
            total += widths[i];
        }
        // Example: panel width 240 and item widths 60 and 80 give total 140 and gap 100/3 = 33, so
        // the items start at x+33 and x+126; the division remainder is left on the right, and a
        // total wider than the panel gives a negative gap.
        int gap = (bounds.width - total) / (count + 1);
        int x = bounds.x + gap;
        for (int i = 0; i < count; i++) {
            items[i].setBounds(x, bounds.y, widths[i], itemHeight);
            x += widths[i] + gap;
        }
        // The first added item is selected at once, which focuses it and queues event 12.
        if (selectedIndex == -1) {
            selectIndex(0);
        }
    }

    /**
     * Needs at least one added item, because selectedIndex is -1 while the panel is empty.
     */
    public final ExpandableMenu getSelectedItem() {
        return items[selectedIndex];
    }

    protected final void paintContent(Graphics graphics, ScreenLoader loader) {
        int i = 0;
        for (;;) {
            if (i < count)
                items[i].paint(graphics, loader);
            else
                return;
            i++;
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean onKeyPressed(int key) {
        // The selected item gets the key first, and the panel moves the selection only if that
        // item does not consume it.
        if (selectedIndex != -1 && items[selectedIndex].onKeyPressed(key))
            return true;
        switch (key) {
        case 2: // '\002'
            // Moves back with wraparound: with three items, index 0 goes to 2.
            selectIndex(selectedIndex != -1 ? ((selectedIndex > 0) ? selectedIndex - 1 : count - 1) : 0);
            return true;

        case 5: // '\005'
            // Moves forward with wraparound: with three items, index 2 goes to 0.
            selectIndex(selectedIndex != -1 ? ((selectedIndex < count - 1) ? selectedIndex + 1 : 0) : 0);
            return true;

        case 3: // '\003'
        case 4: // '\004'
        default:
            return false;
        }
    }

    public final void onFocus() {
        items[selectedIndex].onFocus();
        super.onFocus();
    }

    public final void onBlur() {
        items[selectedIndex].onBlur();
        super.onBlur();
    }

    /**
     * A tap on an unselected item only selects it; a tap on the already selected item is passed to
     * that item.
     */
    public final boolean onPointerPressed(int x, int y) {
        if (containsPoint(x, y)) {
            for (int i = 0; i < count; i++) {
                if (items[i].containsPoint(x, y)) {
                    if (i != selectedIndex) {
                        selectIndex(i);
                        return true;
                    } else {
                        return items[selectedIndex].onPointerPressed(x, y);
                    }
                }
            }

        }
        return false;
    }

    public final void selectIndex(int index) {
        // Selecting the current index again does nothing, so no duplicate event 12 is queued.
        if (selectedIndex != index) {
            if (selectedIndex != -1)
                items[selectedIndex].onBlur();
            selectedIndex = index;
            items[selectedIndex].onFocus();
            queueEvent(12);
            dirty = true;
        }
    }

    public final boolean consumeDirty() {
        boolean drawNeeded = super.consumeDirty();
        if (selectedIndex != -1)
            drawNeeded |= items[selectedIndex].consumeDirty();
        return drawNeeded;
    }

    public final int pollEvent() {
        int event = 0;
        if (selectedIndex != -1)
            event = items[selectedIndex].pollEvent();
        // A pending event from the selected item wins; the panel's own events come out only when
        // the item has none.
        if (event == 0)
            event = super.pollEvent();
        return event;
    }

    public final void setListener(MenuSelectionListener listener) {
        // Only items added so far get the listener, so call this after the last addItem.
        for (int i = 0; i < count; i++) {
            items[i].listener = listener;
        }
    }

}
