/*
 * Base class for on-screen widgets. It keeps the widget's bounds, visibility, focus, layer and a
 * dirty flag, plus a queue of action codes. Setters mark the widget dirty only when a value
 * actually changes, and consumeDirty reads and clears that flag. Raw event numbers pass through a
 * per-widget action map before being queued, and pollEvent returns them first in, first out. paint
 * clips to the bounds, lets the subclass draw its content, then adds a rounded border while
 * focused.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
    public Rectangle bounds;
    /**
     * Copy of the bounds, taken by setBounds only; setPosition and setSize leave it untouched.
     */
    public Rectangle previousBounds;
    public Rectangle outerBounds;
    public Rectangle borderBounds;
    /**
     * True only while bounds has positive width and height. paint and containsPoint do nothing for
     * an unsized widget, so call updateSized after changing the public bounds directly.
     */
    boolean sized;
    public boolean visible;
    public boolean focused;
    public int layer;
    public int id;
    public boolean dirty;
    public Vector events;
    /**
     * Maps incoming event numbers to the action numbers that queueEvent stores; it is filled by
     * putMapping.
     */
    private IntMap actionMap;
    public IntQuad neighbors;

    public Component(int id) {
        this.id = id;
        this.bounds = new Rectangle();
        this.actionMap = new IntMap();
        this.events = new Vector();
        this.visible = true;
    }

    /**
     * The border is drawn only while the widget is focused, so an unfocused widget need not
     * repaint when its border moves.
     */
    public final void setBorderBounds(int x, int y, int width, int height) {
        this.borderBounds = new Rectangle(x, y, width, height);
        if (this.focused) {
            this.dirty = true;
        }
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Zero means no action, so a zero event is never queued.
     */
    protected final void addEvent(int event) {
        if (event != 0) {
            this.events.addElement(new Integer(event));
        }
    }

    /**
     * Queues the action mapped to the event; an event that maps to zero adds nothing.
     */
    public final void queueEvent(int event) {
        this.addEvent(this.actionMap.lookup(event));
    }

    public final void clearEvents() {
        this.events.removeAllElements();
    }

    // inserts the pair at the key's position (or at the end), growing the arrays by three when full
    public final void putMapping(int event, int action) {
        IntMap map = this.actionMap;
        int index = 0;
        boolean found = false;
        for (int i = 0; i < map.size; i++) {
            if (event == map.keys[i]) {
                index = i;
                found = true;
                break;
            }
        }
        if (!found) {
            index = map.size;
        }
        // When the arrays are full, the copy leaves a one-slot gap at index. Otherwise the loop
        // below shifts the tail right within the spare capacity.
        if (map.size == map.keys.length) {
            int[] newKeys = new int[map.keys.length + 3];
            int[] newValues = new int[map.keys.length + 3];
            for (int i = 0; i < index; i++) {
                newKeys[i] = map.keys[i];
                newValues[i] = map.values[i];
            }
            for (int i = index; i < map.keys.length; i++) {
                newKeys[i + 1] = map.keys[i];
                newValues[i + 1] = map.values[i];
            }
            map.keys = newKeys;
            map.values = newValues;
        } else {
            for (int i = map.keys.length - 1; i > index; i--) {
                map.keys[i] = map.keys[i - 1];
                map.values[i] = map.values[i - 1];
            }
        }
        map.keys[index] = event;
        map.values[index] = action;
        map.size++;
    }

    public final int getMapping(int event) {
        return this.actionMap.lookup(event);
    }

    public void setPosition(int x, int y) {
        if (this.bounds.x != x || this.bounds.y != y) {
            this.bounds.x = x;
            this.bounds.y = y;
            this.updateSized();
            this.dirty = true;
        }
    }

    public final void setSize(int width, int height) {
        if (this.bounds.width != width || this.bounds.height != height) {
            this.bounds.width = width;
            this.bounds.height = height;
            this.updateSized();
            this.dirty = true;
        }
    }

    /**
     * Unlike setPosition and setSize, this also snapshots the new bounds into previousBounds.
     */
    public void setBounds(int x, int y, int width, int height) {
        if (this.bounds.x != x || this.bounds.y != y ||
                this.bounds.width != width || this.bounds.height != height) {
            this.bounds.setBounds(x, y, width, height);
            this.previousBounds = new Rectangle(this.bounds);
            this.updateSized();
            this.dirty = true;
        }
    }

    public final void setOuterBounds(int x, int y, int width, int height) {
        this.outerBounds = new Rectangle(x, y, width, height);
    }

    public final void updateSized() {
        if (this.bounds.width > 0 && this.bounds.height > 0) {
            this.sized = true;
        } else {
            this.sized = false;
        }
    }

    /**
     * Edges are half-open: with x = 10 and width = 20, points 10 through 29 hit and 30 misses.
     */
    public boolean containsPoint(int x, int y) {
        if (this.sized) {
            if (x >= this.bounds.x &&
                    x < this.bounds.x + this.bounds.width &&
                    y >= this.bounds.y &&
                    y < this.bounds.y + this.bounds.height) {
                return true;
            }

        }

        return false;

    }

    public final void setLayer(int layer) {
        if (this.layer != layer) {
            this.layer = layer;
            this.dirty = true;
        }
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            this.dirty = true;
        }
    }

    public final void paint(Graphics graphics, ScreenLoader loader) {
        if (this.visible && this.sized) {
            graphics.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            this.paintContent(graphics, loader);
            if (this.focused && this.borderBounds != null) {
                graphics.setClip(this.borderBounds.x, this.borderBounds.y, this.borderBounds.width, this.borderBounds.height);
                graphics.setColor(0xB4C89F);
                // Width and height are reduced by one because drawRoundRect covers one pixel more
                // than its size arguments, which keeps the outline inside the border clip.
                graphics.drawRoundRect(this.borderBounds.x, this.borderBounds.y, this.borderBounds.width - 1, this.borderBounds.height - 1, 5, 5);
            }
        }
    }

    protected abstract void paintContent(Graphics graphics, ScreenLoader loader);

    public abstract boolean onKeyPressed(int key);

    public abstract boolean onPointerPressed(int x, int y);

    public abstract boolean isFocusable();

    /**
     * Reads and clears the dirty flag in one step, so each change is reported once.
     */
    public boolean consumeDirty() {
        if (this.dirty) {
            this.dirty = false;
            return true;
        }

        return false;
    }

    /**
     * Returns the oldest queued action, or 0 when the queue is empty.
     */
    public int pollEvent() {
        if (this.events.size() > 0) {
            Integer event = (Integer) this.events.elementAt(0);
            this.events.removeElementAt(0);
            return event.intValue();

        }
        return 0;
    }

    /**
     * Sets focus, forces a repaint for the border and queues whatever event 1 maps to; onBlur does
     * the same with event 2.
     */
    public void onFocus() {
        this.focused = true;
        this.dirty = true;
        this.queueEvent(1);
    }

    public void onBlur() {
        this.focused = false;
        this.dirty = true;
        this.queueEvent(2);
    }

    /**
     * Identity rests on id alone, so two widgets with the same id are equal and hash alike.
     */
    public int hashCode() {
        return this.id;
    }

    public boolean equals(Object object) {
        Component other;
        if ((other = (Component) object) != null) {
            if (this.id == other.id) {
                return true;
            }

        }

        return false;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }
}
