/*
 * A vertically scrolling form that stacks its items top to bottom and draws floating image boxes
 * behind or in front of them according to their layer. Callers size each control with
 * layoutControl, then stack them and set the scroll range with updateScrollBar, then place them on
 * screen with setPosition or updateLayout. scrollState holds the scroll offset and passes it on to
 * the slider scrollbar. Keys 1 and 6 and pointer presses move focus among the visible, focusable
 * items in the window that updateLayout computes. When no neighbour fits, the keys scroll by
 * pageStep instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FormPanel extends Component implements Navigable {

    /**
     * Components in stacking order; a MenuPanel entry is searched by its children's ids in
     * findById.
     */
    public Vector items = new Vector();
    /**
     * Holds only ImageBox instances, as the casts in updateLayout require; kept sorted by
     * ascending layer so that paintContent can split them around the items.
     */
    public Vector floating = new Vector();

    /**
     * An index into items, or -1 when nothing has focus.
     */
    public int focusIndex;

    /**
     * firstVisible and visibleCount give the window of items used by paint, key and pointer
     * handling; updateLayout recomputes both.
     */
    private int firstVisible;
    private int visibleCount;
    public Slider scrollbar;
    public ValueBroadcaster scrollState;
    public final int padding;
    private int totalHeight;
    private boolean scrollable;
    /**
     * The screen height divided by 15; a 320-pixel screen gives 21 pixels per scroll step.
     */
    private final int pageStep;
    public final int scrollBarWidth;
    private final int lineGap;

    public FormPanel(ScreenLoader loader) {
        super(6);

        scrollable = true;
        scrollState = new ValueBroadcaster();
        // scrollbar is registered below as a listener, so each later setValue on scrollState moves
        // the slider.
        scrollState.setValue(0L);

        scrollbar = new Slider(0, loader);
        scrollbar.setMode(1);
        scrollbar.setColors(0, 16777215);

        scrollState.addListener(scrollbar);

        scrollbar.listener = this;
        padding = 5;

        // Both values are parsed from loader strings 46 and 134; a non-numeric string throws
        // NumberFormatException here.
        lineGap = Integer.parseInt(loader.getString(46));
        scrollBarWidth = Integer.parseInt(loader.getString(134));
        pageStep = loader.height / 15;
        focusIndex = -1;
    }

    public void setBounds(int x, int y, int width, int height) {

        super.setBounds(x, y, width, height);

        // The scrollbar takes a strip scrollBarWidth wide on the right edge, at full panel height.
        scrollbar.setBounds(x + bounds.width - scrollBarWidth, y, scrollBarWidth, height);
    }

    /**
     * Reads the control's outerBounds as a layout request: x is the alignment, width is the wanted
     * width (0 or wider than the cell means full cell), and height is a minimum. The natural
     * height depends on the control type. y is set to 0 here; updateScrollBar and updateLayout
     * place it later.
     */
    public void layoutControl(Component control) {

        Rectangle rect = control.outerBounds;

        // Example: a panel 240 wide, a scrollbar 8 wide and padding 5 give a cell 222 wide; a
        // centred control 100 wide lands at bounds.x + 5 + 61.
        int cellWidth = bounds.width - scrollBarWidth - (padding << 1);
        int controlWidth = cellWidth;

        if ((rect.width != 0) && (rect.width <= cellWidth)) {
            controlWidth = rect.width;
        }

        int controlHeight = 0;

        // Horizontal alignment: 0 left, 1 centre, 2 right
        switch (rect.x) {
            case 0:
                control.setBounds(bounds.x + padding, 0, controlWidth, control.bounds.height);

                break;

            case 1:
                control.setBounds(bounds.x + padding + ((cellWidth - controlWidth) / 2), 0, controlWidth, control.bounds.height);

                break;

            case 2:
                control.setBounds(bounds.x + cellWidth - controlWidth + padding, 0, controlWidth, control.bounds.height);

                break;

            default:

                // An unknown alignment gets no padding and a zero height, which the type checks
                // below then replace.
                control.setBounds(bounds.x, 0, controlWidth, 0);
        }

        if ((control instanceof LabelItem)) {

            controlHeight = ((LabelItem) control).lines.getMaxHeight();

            if (controlHeight == 0) {
                controlHeight = ((LabelItem) control).font.getHeight();
            }
        } else if ((control instanceof TextArea)) {

            TextArea listView = (TextArea) control;

            // Setting the page size to the full line count shows every line at once, so the form
            // scrolls instead of the TextArea.
            listView.setPageSize(listView.lineStarts.length);

            controlHeight = (listView.text.getMaxHeight() + lineGap) * listView.lineStarts.length;

            if (controlHeight == 0) {
                controlHeight = 1;
            }
        } else if ((control instanceof TextItem)) {

            controlHeight = ((TextItem) control).renderer.getSkinHeight();
        } else if ((control instanceof EditBox)) {

            EditBox editBox = (EditBox) control;

            controlHeight = editBox.getFont().getHeight() + (padding << 1);
        } else if ((control instanceof CheckBoxItem)) {

            controlHeight = ((CheckBoxItem) control).getFont().getHeight() + (padding << 1);
        } else if ((control instanceof ListView)) {

            controlHeight = ((ListView) control).getRowHeight();
        } else if ((control instanceof ImageBox)) {

            Sprite img = ((ImageBox) control).image;

            if (img != null) {
                controlHeight = img.getHeight();
            } else {
                controlHeight = 0;
            }

            if (controlHeight == 0) {
                controlHeight = control.outerBounds.height;
            }
        } else {
            if ((control instanceof MenuPanel)) {
                controlHeight = 20;
            }
        }

        // Any other control type, or one whose height came out 0, is rejected here.
        if (controlHeight == 0) {
            throw new IllegalArgumentException(new StringBuffer().append("Cant find height for control ").append(control.toString()).toString());
        }

        // The requested outerBounds height acts as a floor, e.g. a 12-pixel label with a request
        // of 20 is made 20 high.
        if (controlHeight < rect.height) {
            controlHeight = rect.height;
        }

        control.setBounds(control.bounds.x, control.bounds.y, control.bounds.width, controlHeight);

        if ((control instanceof CheckBoxItem)) {

            // CheckBoxItem gets a border one pixel outside its bounds on each side; updateLayout
            // redoes this after each move.
            control.setBorderBounds(control.bounds.x - 1, control.bounds.y - 1, control.bounds.width + 2, control.bounds.height + 2);
        }
    }

    public void updateLayout() {

        // Each item's screen y is its stacked offset (outerBounds.y, written by updateScrollBar)
        // minus the scroll offset.
        int start = (int) scrollState.value;

        firstVisible = -1;

        int lastVisible = -1;

        for (int i = 0; i < this.items.size(); i++) {

            Component control;
            if ((control = (Component) this.items.elementAt(i)).visible) {

                control.setPosition(control.bounds.x, control.outerBounds.y - start);

                if ((control instanceof CheckBoxItem)) {
                    control.setBorderBounds(control.bounds.x - 1, control.bounds.y - 1, control.bounds.width + 2, control.bounds.height + 2);
                }

                // firstVisible is the first shown item whose bottom is below the panel top;
                // lastVisible is the first one whose bottom reaches the panel's bottom edge.
                if ((this.firstVisible == -1) && (control.bounds.y + control.bounds.height > 0)) {
                    this.firstVisible = i;
                }

                if ((lastVisible == -1) && (control.bounds.y + control.bounds.height >= bounds.height)) {
                    lastVisible = i;
                }
            }
        }

        for (int i = 0; i < this.floating.size(); i++) {

            ImageBox box = (ImageBox) this.floating.elementAt(i);

            Rectangle rect = box.outerBounds;

            // Enabled floating boxes stay pinned to their outerBounds; the rest scroll with the
            // content.
            if (box.enabled) {

                box.setBounds(rect.x, rect.y, rect.width, rect.height);
            } else {

                box.setBounds(rect.x, rect.y - start, rect.width, rect.height);
            }
        }

        // Example with 6 items: first 2 and last -1 give 4 (everything from 2 to the end); first 2
        // and last 5 also give 4; both -1 give 0.
        if (lastVisible == this.firstVisible) {
            this.visibleCount = this.firstVisible == -1 ? 0 : 1;
        } else if (lastVisible == -1) {
            this.visibleCount = (this.items.size() - this.firstVisible);
        } else {
            this.visibleCount = (lastVisible - this.firstVisible + 1);
        }
    }

    public void clearAll() {

        items.removeAllElements();

        floating.removeAllElements();

        focusIndex = -1;
        // firstVisible resets to 0 rather than -1 so the paint and pointer loops stay in range
        // with a count of 0.
        firstVisible = 0;
        visibleCount = 0;

        scrollbar.setVisible(false);

        totalHeight = 0;

        dirty = true;
    }

    /**
     * Items are searched before floating boxes. For a MenuPanel, only its children are compared,
     * never the menu's own id.
     */
    public Component findById(int id) {

        for (int i = 0; i < items.size(); i++) {

            if ((items.elementAt(i) instanceof MenuPanel)) {

                MenuPanel menu = (MenuPanel) items.elementAt(i);

                Component item = null;

                for (int j = 0; j < menu.children.length; j++) {

                    if (menu.children[j].id == id) {

                        item = menu.children[j];

                        break;
                    }
                }
                if (item != null) {
                    return item;
                }
            } else if (((Component) items.elementAt(i)).id == id) {
                return (Component) items.elementAt(i);
            }
        }

        for (int i = 0; i < floating.size(); i++) {

            if (((Component) floating.elementAt(i)).id == id) {
                return (Component) floating.elementAt(i);
            }
        }

        return null;
    }

    // Floating controls are reported as -2 - index, unknown ones as -1
    public int indexOf(Component control) {

        for (int i = 0; i < items.size(); i++) {

            if (items.elementAt(i) == control) {
                return i;
            }
        }

        for (int i = 0; i < floating.size(); i++) {

            if (floating.elementAt(i) == control) {
                return -2 - i;
            }
        }

        return -1;
    }

    protected void paintContent(Graphics g, ScreenLoader loader) {

        // Relies on sortByOrder: boxes with a negative layer come first and are drawn behind the
        // items, and the first non-negative layer ends this pass.
        for (int i = 0; i < floating.size(); i++) {

            Component control = (Component) floating.elementAt(i);

            if (control.layer >= 0) {
                break;
            }
            control.paint(g, loader);
        }

        for (int i = firstVisible; i < firstVisible + visibleCount; i++) {

            Component control = (Component) items.elementAt(i);

            // Items are stacked in order, so the first one starting below the panel height ends
            // the loop.
            if (control.bounds.y > bounds.height) {
                break;
            }
            control.paint(g, loader);
        }

        for (int i = 0; i < floating.size(); i++) {

            Component control = (Component) floating.elementAt(i);

            if (control.layer >= 0) {
                control.paint(g, loader);
            }
        }

        // The scrollbar is drawn last, on top of items and floating boxes.
        if (scrollable) {
            scrollbar.paint(g, loader);
        }
    }

    public boolean isFocusable() {
        return true;
    }

    // Nearest visible, focusable item before the given index, or -1
    private int indexOfPrevVisible(int from) {
        // The loop skips every item that is unfocusable or hidden; from -1 means no current focus,
        // so there is nothing before it.
        if (from == -1) {
            return -1;
        }
        int i;
        for (i = from - 1; i >= 0 && (!((Component) items.elementAt(i)).isFocusable()
                || ((Component) items.elementAt(i)).isFocusable() && !((Component) items.elementAt(i)).visible); i--) {
        }
        return i;
    }

    // Nearest visible, focusable item after the given index, or -1
    private int indexOfNextVisible(int from) {
        // Starting from -1 makes the search begin at index 0, so a panel with no focus moves to
        // its first focusable item.
        int i;
        for (i = from + 1; i < items.size() && (!((Component) items.elementAt(i)).isFocusable()
                || ((Component) items.elementAt(i)).isFocusable() && !((Component) items.elementAt(i)).visible); i++) {
        }
        return i < items.size() ? i : -1;
    }

    public boolean onKeyPressed(int keyCode) {

        // The focused item sees the key first, but only while it lies inside the visible window;
        // if it consumes the key, focus and scroll stay as they are.
        if ((this.visibleCount > 0) && (focusIndex >= firstVisible) && (focusIndex < firstVisible + visibleCount) && (((Component) this.items.elementAt(focusIndex)).onKeyPressed(keyCode))) {
            return true;
        }

        switch (keyCode) {
            case 1: {

                if (this.items.size() > 0) {

                    if (focusIndex > firstVisible) {

                        int backIndex = indexOfPrevVisible(focusIndex);

                        // Focus moves up only to an item inside the window whose top is below the
                        // panel top. Otherwise the view scrolls up by pageStep, clamped at 0 (e.g.
                        // offset 10 with a step of 21 gives 0).
                        if ((backIndex != -1) && (backIndex >= firstVisible) && (((Component) items.elementAt(backIndex)).bounds.y > 0)) {

                            if (focusIndex != -1) {
                                ((Component) items.elementAt(focusIndex)).onBlur();
                            }

                            focusIndex = backIndex;

                            ((Component) items.elementAt(focusIndex)).onFocus();

                            // Event 13 is queued on every focus change and reaches callers through
                            // pollEvent.
                            queueEvent(13);

                            dirty = true;
                        } else if ((scrollbar.visible) && (scrollState.value > 0)) {

                            int pos = (int) scrollState.value - pageStep;

                            if (pos < 0) {
                                pos = 0;
                            }

                            setPosition(pos);
                        }
                    } else if ((scrollbar.visible) && (scrollState.value > 0)) {

                        int pos = (int) scrollState.value - pageStep;

                        if (pos < 0) {
                            pos = 0;
                        }
                        setPosition(pos);
                    }
                }

                // Keys 1 and 6 are always reported as handled, even when nothing moved; every
                // other key returns false.
                return true;
            }
            case 6: {

                if (this.items.size() > 0) {

                    int backIndex = indexOfNextVisible(focusIndex);

                    // The next item must lie inside the window with its top above the panel
                    // bottom; otherwise the view scrolls down.
                    if ((backIndex != -1) && (backIndex >= firstVisible) && (backIndex < firstVisible + visibleCount) && (((Component) items.elementAt(backIndex)).bounds.y < bounds.height)) {

                        if (focusIndex != -1) {
                            ((Component) items.elementAt(focusIndex)).onBlur();
                        }

                        focusIndex = backIndex;

                        ((Component) items.elementAt(focusIndex)).onFocus();

                        queueEvent(13);

                        dirty = true;
                    } else if ((scrollbar.visible) && ((int) (scrollbar.maxValue - scrollState.value) > 0)) {

                        // Example: maxValue 100, offset 90 and step 21 give 111, which is clamped
                        // to 100.
                        int pos = (int) scrollState.value + pageStep;

                        if (pos < (int) scrollbar.maxValue) {
                            setPosition(pos);
                        } else {
                            setPosition((int) scrollbar.maxValue);
                        }
                    }
                }

                return true;
            }
        }

        return false;
    }

    public Component getFocused() {
        if (focusIndex >= 0) {
            return (Component) items.elementAt(focusIndex);
        }
        return null;
    }

    public boolean onPointerPressed(int x, int y) {
        if (!containsPoint(x, y)) {
            return false;
        }
        // The focused item gets first claim on the press, even if the point lies outside it.
        if ((focusIndex != -1) && (((Component) items.elementAt(focusIndex)).onPointerPressed(x, y))) {
            return true;
        }
        for (int i = firstVisible; i < firstVisible + visibleCount; i++) {

            if (i != focusIndex) {

                Component control = (Component) items.elementAt(i);

                // Pressing another visible, focusable item in the window moves focus to it and
                // passes the press on; if that item ignores it, the search continues and later
                // items may take focus.
                if ((control.visible) && (control.isFocusable()) && (control.containsPoint(x, y))) {

                    if (focusIndex != -1) {
                        ((Component) items.elementAt(focusIndex)).onBlur();
                    }

                    focusIndex = i;

                    ((Component) items.elementAt(focusIndex)).onFocus();

                    queueEvent(13);

                    if (((Component) items.elementAt(focusIndex)).onPointerPressed(x, y)) {
                        return true;
                    }
                }
            }
        }

        // A press that no item takes goes to the scrollbar when it is shown.
        if ((scrollable) && (scrollbar.visible)) {
            return scrollbar.onPointerPressed(x, y);
        }

        return false;
    }

    public int pollEvent() {

        // The first non-zero code from an item wins, so earlier items' events drain before later
        // ones and before the panel's own queue.
        for (int i = 0; i < items.size(); i++) {

            int code = ((Component) items.elementAt(i)).pollEvent();

            if (code != 0) {
                return code;
            }
        }

        // The scrollbar is polled so its queue drains, but its code is ignored.
        scrollbar.pollEvent();

        return super.pollEvent();
    }

    public boolean consumeDirty() {

        boolean dirty = false;

        for (int i = 0; i < items.size(); i++) {

            Component item = (Component) items.elementAt(i);

            // The non-short-circuit |= calls consumeDirty on every item, so all their flags are
            // cleared in one pass.
            dirty |= item.consumeDirty();
        }

        return super.consumeDirty() | dirty;
    }

    public void moveUp() {
        onKeyPressed(1);
    }

    public void moveDown() {
        onKeyPressed(6);
    }

    /**
     * Layout runs even when the offset is unchanged, so this also refreshes positions after items
     * change.
     */
    public void setPosition(int position) {

        if (scrollState.value != position) {

            scrollState.setValue(position);
        }

        updateLayout();
    }

    /**
     * Selection sort on ascending layer; on ties the earlier box stays, because the comparison is
     * strict.
     */
    public void sortByOrder() {

        for (int i = 0; i < floating.size() - 1; i++) {

            Component control = (Component) floating.elementAt(i);

            int cand = i;
            int weight = control.layer;

            for (int j = i + 1; j < floating.size(); j++) {

                Component search = (Component) floating.elementAt(j);

                if (search.layer < weight) {

                    cand = j;
                    weight = search.layer;
                }
            }

            if (cand != i) {

                Object lowest = floating.elementAt(cand);
                Object current = floating.elementAt(i);

                // cand is always greater than i, so removing at cand first leaves index i valid,
                // and the two inserts restore both positions.
                floating.removeElementAt(cand);
                floating.removeElementAt(i);
                floating.insertElementAt(lowest, i);
                floating.insertElementAt(current, cand);
            }
        }
    }

    /**
     * Reacts to child property changes: 3 resizes a TextArea and restacks the form, 54 re-places
     * one floating box, 24 relayouts for a regular item, and 19 re-sorts the floating boxes. Every
     * case marks the panel dirty.
     */
    public void onPropertyChanged(Component component, byte property) {

        switch (property) {
            case 3:

                if ((component instanceof TextArea)) {

                    TextArea listView = (TextArea) component;

                    // Height is (tallest line + padding) × line count, e.g. 14-pixel lines,
                    // padding 5 and 3 lines give 57.
                    listView.setBounds(listView.bounds.x, listView.bounds.y, listView.bounds.width, (listView.text.getMaxHeight() + padding) * listView.lineStarts.length);

                    listView.setPageSize(listView.lineStarts.length);

                    updateScrollBar();
                    updateLayout();
                }
                break;
            case 54:

                if ((component instanceof ImageBox)) {

                    ImageBox box = (ImageBox) component;

                    Rectangle rect = box.outerBounds;

                    if (box.enabled) {

                        box.setBounds(rect.x, rect.y, rect.width, rect.height);
                    } else {
                        box.setBounds(rect.x, rect.y - (int) scrollState.value, rect.width, rect.height);
                    }
                }
                break;
            case 24:

                // Floating boxes give a negative index, and unknown components give -1; neither
                // triggers a relayout.
                if (indexOf(component) >= 0) {
                    updateLayout();
                }
                break;
            case 19:

                if ((component instanceof ImageBox)) {
                    sortByOrder();
                }
        }

        dirty = true;
    }

    /**
     * Stacks the visible items by writing a running offset into each outerBounds.y, with padding
     * between items and no trailing gap. Example: heights 20 and 30 with padding 5 give offsets 0
     * and 25 and a total of 55.
     */
    public void updateScrollBar() {

        totalHeight = 0;

        for (int i = 0; i < this.items.size(); i++) {

            Component control;
            if ((control = (Component) this.items.elementAt(i)).visible) {

                Rectangle rect = control.outerBounds;

                control.setOuterBounds(rect.x, totalHeight, rect.width, rect.height);

                totalHeight += control.getBounds().height + padding;
            }
        }

        if (totalHeight > 0) {
            totalHeight -= padding;
        }

        if (totalHeight > bounds.height) {

            // Example: content 300 high in a panel 250 high allows scrolling from 0 to 55.
            scrollbar.setRange(0L, totalHeight - bounds.height + padding);
            scrollbar.setVisible(true);
        } else {

            scrollbar.setRange(0L, 0L);
            scrollbar.setVisible(false);
        }
    }

    /**
     * Brings the content position max into view: if it is above the top of the view, the view
     * scrolls to it; if it is below the bottom, the view scrolls down just enough. Example: offset
     * 0, height 200 and max 250 give an offset of 50. Only scrollState changes; updateLayout is
     * not called here.
     */
    public void clampScroll(int max) {

        if (max < 0) {
            max = 0;
        }
        int start = (int) scrollState.value;
        int end = start + bounds.height;

        if (start > max) {
            scrollState.setValue(max);
        } else if (max > end) {
            scrollState.setValue(start + (max - end));
        }
    }
}
