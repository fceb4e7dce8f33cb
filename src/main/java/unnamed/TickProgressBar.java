/*
 * A non-interactive bar that draws green vertical lines across a share of its width proportional
 * to value over maxValue, spaced by tick width plus gap read from the loader's strings. Each
 * setter marks the component dirty for repainting; it takes no focus and consumes no key or
 * pointer input.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TickProgressBar extends Component {
    private int maxValue = 1;
    private int value;
    private int reversed;
    private int gap;
    private int tickWidth;

    public TickProgressBar(int id, ScreenLoader loader) {
        super(id);
        value = 0;
        reversed = 0;
        // Both spacing values are parsed as integers, so a non-numeric string throws
        // NumberFormatException here.
        gap = Integer.parseInt(loader.getString(6));
        tickWidth = Integer.parseInt(loader.getString(26));
    }

    public final void setReversed(int reversed) {
        this.reversed = reversed;
        dirty = true;
    }

    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Lowering the maximum clamps the current value to it.
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        dirty = true;
    }

    public final void setValue(int value) {
        this.value = value;
        dirty = true;
    }

    // Draws vertical ticks over the filled share of the width; when reversed, filling starts at the right edge.
    protected final void paintContent(Graphics g, ScreenLoader r) {
        g.setColor(0x26FF00);
        // Integer arithmetic: value 3, maxValue 10 and width 100 give 30 pixels; maxValue must be
        // nonzero for this division.
        int filled = (this.value * bounds.width) / this.maxValue;
        int x;
        if (this.reversed == 0) {
            // With tick width 2 and gap 3, one-pixel lines fall at offsets 0, 5, 10 and so on
            // while below the filled width.
            for (x = 0; x < filled; x += this.tickWidth + this.gap) {
                g.drawLine(bounds.x + x, bounds.y, bounds.x + x, bounds.y + bounds.height);
            }

        } else {
            for (x = 0; x < filled; x += this.tickWidth + this.gap) {
                g.drawLine(bounds.x + bounds.width - x, bounds.y, bounds.x + bounds.width - x, bounds.y + bounds.height);
            }

        }
    }

    public final boolean onKeyPressed(int keyCode) {
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        return false;
    }

    public final boolean isFocusable() {
        return false;
    }
}
