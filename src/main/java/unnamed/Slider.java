/*
 * Holds a long value within minValue..maxValue and paints it as a horizontal fill bar (mode 0) or
 * a vertical bar with arrows and a thumb (mode 1). Key steps and pointer taps go through setValue,
 * which clamps the value and queues event 6 on change. A pointer tap maps a coordinate onto the
 * range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scroll bar (mode 1, vertical) or value slider (mode 0, horizontal).
 * A scroll bar follows its owner's position through onValueChanged and drives the owner through listener.
 */
public final class Slider extends Component implements ValueListener {

    public Navigable listener;
    public long value;
    public long step;
    public long minValue;
    public long maxValue;
    private int mode;
    private int foreground;
    private int background;

    public Slider(int id, ScreenLoader loader) {
        super(id);
        this.step = 1L;
        this.foreground = 0xffffff;
        this.background = 0;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        this.dirty = true;
    }

    public final void setColors(int fg, int bg) {
        this.foreground = fg;
        this.background = bg;
        this.dirty = true;
    }

    public final void setRange(long min, long max) {
        this.minValue = min;
        // A max below min is raised to min, so the range is never inverted after this call. The
        // current value is pulled into the new range; for example, value 50 with range 0..20
        // becomes 20.
        this.maxValue = max < min ? min : max;
        if (this.value < this.minValue) {
            this.value = this.minValue;
        }
        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }
        this.dirty = true;
    }

    private long clamp(long v) {
        if (this.maxValue >= this.minValue) {
            if (v < this.minValue) {
                return this.minValue;
            }
            if (v > this.maxValue) {
                return this.maxValue;
            }
        }
        return v;
    }

    // user change: queues event 6
    public final void setValue(long v) {
        v = this.clamp(v);
        // Event 6 is queued only when the clamped value actually changes, so pushing past either
        // end produces no event.
        if (v != this.value) {
            this.value = v;
            this.queueEvent(6);
            this.dirty = true;
        }
    }

    // the owner's position changed
    public final void onValueChanged(long v) {
        v = this.clamp(v);
        // No event is queued here, so a position reported by the owner does not come back as a
        // user change.
        if (v != this.value) {
            this.value = v;
            this.dirty = true;
        }
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        int x = this.bounds.x;
        int y = this.bounds.y;
        int w = this.bounds.width;
        int h = this.bounds.height;
        long span = this.maxValue - this.minValue;
        g.setColor(this.background);
        g.fillRect(x, y, w, h);
        g.setColor(this.foreground);
        if (this.mode == 1) {
            // arrows at both ends, thumb on the track between them
            int arrow = w < h / 3 ? w : h / 3;
            for (int i = 0; i < arrow / 2; i++) {
                g.drawLine(x + w / 2 - i, y + arrow / 4 + i, x + w / 2 + i, y + arrow / 4 + i);
                g.drawLine(x + w / 2 - i, y + h - 1 - arrow / 4 - i, x + w / 2 + i, y + h - 1 - arrow / 4 - i);
            }
            int track = h - 2 * arrow;
            // The thumb takes one of span + 1 parts of the track but is at least 5 pixels when the
            // track allows it. For example, track 40 and span 9 give 4, raised to 5, and value min
            // + 9 places the thumb at offset 35, the end of the track.
            int thumb = span > 0 ? (int) (track / (span + 1)) : track;
            if (thumb < 5) {
                thumb = track < 5 ? track : 5;
            }
            int pos = span > 0 ? (int) ((this.value - this.minValue) * (track - thumb) / span) : 0;
            g.fillRect(x + 1, y + arrow + pos, w - 2, thumb);
        } else {
            int filled = span > 0 ? (int) ((this.value - this.minValue) * w / span) : 0;
            g.fillRect(x, y, filled, h);
        }
    }

    public final boolean onKeyPressed(int key) {
        // Only a slider not in mode 1 reacts to keys: key 2 lowers and key 5 raises the value by
        // step. Other keys return false.
        if (this.mode != 1) {
            switch (key) {
            case 2:
                this.setValue(this.value - this.step);
                return true;
            case 5:
                this.setValue(this.value + this.step);
                return true;
            }
        }
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        if (!this.containsPoint(x, y)) {
            return false;
        }
        long span = this.maxValue - this.minValue;
        if (this.mode == 1) {
            int h = this.bounds.height;
            int arrow = this.bounds.width < h / 3 ? this.bounds.width : h / 3;
            int offset = y - this.bounds.y;
            // A tap within the arrow height of either end only moves the listener and leaves the
            // value unchanged.
            if (offset < arrow) {
                if (this.listener != null) {
                    this.listener.moveUp();
                }
                return true;
            }
            if (offset >= h - arrow) {
                if (this.listener != null) {
                    this.listener.moveDown();
                }
                return true;
            }
            int track = h - 2 * arrow;
            // The tap's offset below the top arrow is scaled onto the range. For example, arrow
            // 10, track 40, span 100 and a tap 30 pixels down give minValue + 50.
            long v = track > 0 ? this.minValue + (long) (offset - arrow) * span / track : this.minValue;
            this.setValue(v);
        } else {
            long v = this.bounds.width > 0 ? this.minValue + (long) (x - this.bounds.x) * span / this.bounds.width : this.minValue;
            this.setValue(v);
        }
        if (this.listener != null) {
            this.listener.setPosition((int) this.value);
        }
        return true;
    }

    public final boolean isFocusable() {
        return false;
    }
}
