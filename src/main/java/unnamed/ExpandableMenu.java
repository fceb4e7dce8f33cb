/*
 * A focusable menu with a title bar that, while expanded, paints its children and passes keys,
 * pointer presses and event polling to one selected child. Selection is an index into children,
 * where -1 means the title itself holds focus. Changing the selection blurs the old child, may
 * focus the new one, and usually reports to the listener with a cause code: 1 for a backward key,
 * 2 for a forward key, 3 for a direct or pointer choice. Expansion follows focus through onFocus
 * and onBlur, and a press on the collapsed title also expands it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ExpandableMenu extends Component
{

    public ExpandableMenu()
    {
        super(-1);
        backgroundColor = 0xa00000;
        selectedColor = 0xa000;
        borderColor = 0xb4c89f;
        children = new Vector();
        // -1 starts with no child selected, so the title has the selection.
        selectedIndex = -1;
    }

    public final void setTitle(String newTitle)
    {
        title = newTitle;
        dirty = true;
    }

    /**
     * Out-of-range indices such as -1 or size() give null rather than throwing.
     */
    public final Component childAt(int index)
    {
        if(index < 0 || index >= children.size())
            return null;
        else
            return (Component)children.elementAt(index);
    }

    public final boolean onKeyPressed(int keyCode)
    {
        // The selected child gets first chance at the key, so only keys it does not consume move
        // the selection.
        if(selectedIndex != -1 && ((Component)children.elementAt(selectedIndex)).onKeyPressed(keyCode))
            return true;
        switch(keyCode)
        {
        default:
            return false;

        // Key code 1 steps back to the previous visible focusable child, or to -1 (the title) when
        // none lies before it.
        case 1: // '\001'
            if(selectedIndex != -1)
                ((Component)children.elementAt(selectedIndex)).onBlur();
            int index = selectedIndex;
            if(selectedIndex == -1)
            {
                // Nothing selected: search backwards from the end; ends at -1 when no child qualifies
                for(index = children.size() - 1; index > selectedIndex; index--)
                {
                    Component child;
                    if(!(child = (Component)children.elementAt(index)).visible || !child.isFocusable())
                        continue;
                    break;
                }

            } else
            {
                // Skips children that are unfocusable or hidden, e.g. from 3 with child 2 hidden
                // and child 1 focusable the result is 1; from 0 it ends at -1.
                for(index--; index >= 0 && (!((Component)children.elementAt(index)).isFocusable() || ((Component)children.elementAt(index)).isFocusable() && !((Component)children.elementAt(index)).visible);) {
                    index--;
                }

            }
            selectedIndex = index;
            if(selectedIndex != -1)
                ((Component)children.elementAt(selectedIndex)).onFocus();
            if(listener != null)
                listener.onSelectionChanged(this, selectedIndex, 1);
            return true;

        // Key code 6 steps forward, starting at 0 when nothing is selected; running past the last
        // qualifying child sets -1, e.g. with 3 children and 2 selected, next becomes 3 and the
        // selection becomes -1.
        case 6: // '\006'
            if(selectedIndex != -1)
                ((Component)children.elementAt(selectedIndex)).onBlur();
            int next;
            for(next = selectedIndex + 1; next < children.size() && (!((Component)children.elementAt(next)).isFocusable() || ((Component)children.elementAt(next)).isFocusable() && !((Component)children.elementAt(next)).visible);) {
                next++;
            }
            selectedIndex = next < children.size() ? next : -1;
            if(selectedIndex != -1)
                ((Component)children.elementAt(selectedIndex)).onFocus();
            if(listener != null)
                listener.onSelectionChanged(this, selectedIndex, 2);
            return true;
        }
    }

    /**
     * Events come from the selected child while one exists, so child events reach callers of the
     * menu.
     */
    public final int pollEvent()
    {
        if(selectedIndex != -1)
            return ((Component)children.elementAt(selectedIndex)).pollEvent();
        else
            return super.pollEvent();
    }

    /**
     * Acts only on a real change, so repeated focus or blur calls do not notify the selected child
     * twice.
     */
    private void setActive(boolean active)
    {
        if(expanded != active)
        {
            expanded = active;
            if(!expanded && selectedIndex != -1)
                ((Component)children.elementAt(selectedIndex)).onBlur();
            if(expanded && selectedIndex != -1)
                ((Component)children.elementAt(selectedIndex)).onFocus();
        }
    }

    /**
     * index must be -1 or a valid position, as it goes straight to elementAt; the new child is
     * focused only while expanded.
     */
    public final void setSelectedIndex(int index)
    {
        if(selectedIndex != -1)
            ((Component)children.elementAt(selectedIndex)).onBlur();
        selectedIndex = index;
        if(expanded && selectedIndex != -1)
            ((Component)children.elementAt(selectedIndex)).onFocus();
        if(listener != null)
            listener.onSelectionChanged(this, selectedIndex, 3);
        dirty = true;
    }

    /**
     * id -1 clears the selection without notifying the listener or setting dirty; an id matching
     * no child leaves the selection unchanged.
     */
    public final void selectById(int id)
    {
        if(id == -1)
        {
            if(selectedIndex != -1)
                ((Component)children.elementAt(selectedIndex)).onBlur();
            selectedIndex = -1;
        } else
        {
            for(int i = 0; i < children.size(); i++)
            {
                Component item;
                if(!((item = (Component)children.elementAt(i)).id == id))
                    continue;
                setSelectedIndex(i);
                break;
            }

        }
    }

    public final Component getSelectedChild()
    {
        if(selectedIndex != -1)
            return (Component)children.elementAt(selectedIndex);
        else
            return null;
    }

    public final void paintContent(Graphics graphic, ScreenLoader manager)
    {
        if(expanded)
            graphic.setColor(selectedColor);
        else
            graphic.setColor(backgroundColor);
        graphic.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
        graphic.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        font.drawString(graphic, title, bounds.x, bounds.y, bounds.width, bounds.height, 1);
        // Two nested rectangles, the inner inset by one pixel, mark the title as selected only
        // while expanded.
        if(selectedIndex == -1 && expanded)
        {
            graphic.setColor(borderColor);
            graphic.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
            graphic.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
            graphic.drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
        }
        // Children are drawn after the title and only while expanded, so a collapsed menu shows
        // just its title.
        if(expanded)
        {
            for(int i = 0; i < children.size(); i++)
                ((Component)children.elementAt(i)).paint(graphic, manager);

        }
    }

    /**
     * While expanded, the hit area grows to include every child's area, so presses on children
     * reach this menu.
     */
    public final boolean containsPoint(int x, int y)
    {
        if(expanded)
        {
            for(int i = 0; i < children.size(); i++)
                if(((Component)children.elementAt(i)).containsPoint(x, y))
                    return true;

        }
        return super.containsPoint(x, y);
    }

    public final boolean consumeDirty()
    {
        boolean changed = super.consumeDirty();
        // Uses |= over every child so all dirty flags are cleared in one pass, even after an
        // earlier one reported true.
        for(int i = 0; i < children.size(); i++)
            changed |= ((Component)children.elementAt(i)).consumeDirty();

        return changed;
    }

    public final boolean onPointerPressed(int x, int y)
    {
        if(super.containsPoint(x, y))
        {
            // A press on the title returns the selection to the title when expanded, or expands
            // the menu when collapsed; either way the listener gets code 3.
            if(expanded && selectedIndex != -1)
                ((Component)children.elementAt(selectedIndex)).onBlur();
            if(expanded)
                selectedIndex = -1;
            else
                setActive(true);
            dirty = true;
            if(listener != null)
                listener.onSelectionChanged(this, selectedIndex, 3);
            return true;
        }
        if(expanded)
        {
            // The selected child gets the press first.
            if(selectedIndex != -1 && ((Component)children.elementAt(selectedIndex)).onPointerPressed(x, y))
                return true;
            for(int i = 0; i < children.size(); i++)
            {
                Component item;
                if(!(item = (Component)children.elementAt(i)).isFocusable() || !item.visible || !item.containsPoint(x, y))
                    continue;
                // A press on the already selected child that it did not consume is skipped here,
                // so the loop can end with false.
                if(i == selectedIndex)
                    continue;
                if(selectedIndex != -1)
                    ((Component)children.elementAt(selectedIndex)).onBlur();
                selectedIndex = i;
                ((Component)children.elementAt(selectedIndex)).onFocus();
                if(listener != null)
                    listener.onSelectionChanged(this, selectedIndex, 3);
                // The newly selected child also receives the same press, and its answer becomes
                // the return value.
                return ((Component)children.elementAt(selectedIndex)).onPointerPressed(x, y);
            }

        }
        return false;
    }

    public final boolean isFocusable()
    {
        return true;
    }

    public final void onBlur()
    {
        setActive(false);
        super.onBlur();
    }

    /**
     * Focus drives expansion, so gaining focus re-focuses any selected child.
     */
    public final void onFocus()
    {
        setActive(true);
        super.onFocus();
    }

    private int backgroundColor;

    private int selectedColor;

    private int borderColor;

    /**
     * Holds Component elements; every method casts them on access.
     */
    public Vector children;

    private boolean expanded;

    private int selectedIndex;

    private String title;

    /**
     * Used by paintContent to draw the title.
     */
    TextFont font;

    /**
     * May be null; every notification is guarded.
     */
    MenuSelectionListener listener;
}
