package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemPanel extends Component {
    public ExpandableMenu[] items;
    private int count;
    public int selected2;
    public TextFont font;
    private int itemWidth;

    public ItemPanel(int id, ScreenLoader res) {
        super(id);
        selected2 = -1;
        items = new ExpandableMenu[3];
        count = 0;
        font = ResourceManager.getInstance().getFont("white");
        itemWidth = Integer.parseInt(res.getString(44));
    }

    public final void addItem(String title, int width) {
        ExpandableMenu item = new ExpandableMenu();
        if (count < items.length) {
            items[count++] = item;
            item.font = font;
            item.dirty = true;
            item.setTitle(title);
            item.setBounds(0, 0, width, itemWidth);
        }
        // Spread the items evenly across the panel width
        int[] widths = new int[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            widths[i] = items[i].bounds.width;
            total += widths[i];
        }
        int gap = (bounds.width - total) / (count + 1);
        int x = bounds.x + gap;
        for (int i = 0; i < count; i++) {
            items[i].setBounds(x, bounds.y, widths[i], itemWidth);
            x += widths[i] + gap;
        }
        if (selected2 == -1) {
            selectIndex(0);
        }
    }

    public final ExpandableMenu getSelectedItem() {
        return items[selected2];
    }

    protected final void paintContent(Graphics graphics, ScreenLoader res) {
        int i = 0;
        for (;;) {
            if (i < count)
                items[i].paint(graphics, res);
            else
                return;
            i++;
        }
    }

    public final boolean isVisible() {
        return true;
    }

    public final boolean onKeyPressed(int value) {
        if (selected2 != -1 && items[selected2].onKeyPressed(value))
            return true;
        switch (value) {
        case 2: // '\002'
            selectIndex(selected2 != -1 ? ((selected2 > 0) ? selected2 - 1 : count - 1) : 0);
            return true;

        case 5: // '\005'
            selectIndex(selected2 != -1 ? ((selected2 < count - 1) ? selected2 + 1 : 0) : 0);
            return true;

        case 3: // '\003'
        case 4: // '\004'
        default:
            return false;
        }
    }

    public final void onFocus() {
        items[selected2].onFocus();
        super.onFocus();
    }

    public final void onBlur() {
        items[selected2].onBlur();
        super.onBlur();
    }

    public final boolean onPointerPressed(int x, int y) {
        if (containsPoint(x, y)) {
            for (int i = 0; i < count; i++) {
                if (items[i].containsPoint(x, y)) {
                    if (i != selected2) {
                        selectIndex(i);
                        return true;
                    } else {
                        return items[selected2].onPointerPressed(x, y);
                    }
                }
            }

        }
        return false;
    }

    public final void selectIndex(int index) {
        if (selected2 != index) {
            if (selected2 != -1)
                items[selected2].onBlur();
            selected2 = index;
            items[selected2].onFocus();
            queueEvent(12);
            dirty = true;
        }
    }

    public final boolean consumeDirty() {
        boolean drawNeeded = super.consumeDirty();
        if (selected2 != -1)
            drawNeeded |= items[selected2].consumeDirty();
        return drawNeeded;
    }

    public final int pollEvent() {
        int event = 0;
        if (selected2 != -1)
            event = items[selected2].pollEvent();
        if (event == 0)
            event = super.pollEvent();
        return event;
    }

    public final void setListener(PacketCallback listener) {
        for (int i = 0; i < count; i++) {
            items[i].listener = listener;
        }
    }

}
