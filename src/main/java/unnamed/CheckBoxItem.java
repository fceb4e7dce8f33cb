/*
 * A focusable check box with a label. Key 8, or a tap inside the bounds, flips the state and
 * queues event 4. setChecked and setState change the state without an event. Every setter marks
 * the component dirty for repaint. Painting draws a square sized from the font height, a tick when
 * checked, and the text to its right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A check box with a text; fire or a tap toggles it and queues event 4.
 */
public final class CheckBoxItem extends Component {

    private String text;
    private TextFont font;
    private int align;
    private boolean checked;

    public CheckBoxItem(int id, ScreenLoader loader) {
        super(id);
        this.text = "";
        // Falls back to the system font when no white font is loaded. The loader argument is not
        // used.
        this.font = ResourceManager.getInstance().getFont("white");
        if (this.font == null) {
            this.font = ResourceManager.getInstance().getFont("system");
        }
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
        this.dirty = true;
    }

    public final String getText() {
        return this.text;
    }

    public final void setFont(TextFont font) {
        this.font = font;
        this.dirty = true;
    }

    public final TextFont getFont() {
        return this.font;
    }

    public final void setAlign(int align) {
        this.align = align;
        this.dirty = true;
    }

    public final int getAlign() {
        return this.align;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        this.dirty = true;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * Any non-zero state counts as checked.
     */
    public final void setState(int state) {
        this.setChecked(state != 0);
    }

    private void toggle() {
        this.checked = !this.checked;
        this.queueEvent(4);
        this.dirty = true;
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        // The box is two pixels shorter than the font height, capped at two pixels less than the
        // bounds height. Example: font height 14 in a 10 px tall item gives box 8, drawn at by = y
        // + 1.
        int h = this.font.getHeight();
        int box = h - 2;
        if (box > this.bounds.height - 2) {
            box = this.bounds.height - 2;
        }
        int bx = this.bounds.x + 1;
        int by = this.bounds.y + (this.bounds.height - box) / 2;
        // The green focus colour is used only when borderBounds is null; otherwise the box stays
        // white.
        g.setColor(this.focused && this.borderBounds == null ? 0x9ABD7C : 0xffffff);
        g.drawRect(bx, by, box - 1, box - 1);
        if (this.checked) {
            // The tick runs from the middle of the left side down to near the bottom centre, then
            // up to the top right, with its ends 2 px inside the box.
            g.drawLine(bx + 2, by + box / 2, bx + box / 2 - 1, by + box - 3);
            g.drawLine(bx + box / 2 - 1, by + box - 3, bx + box - 3, by + 2);
        }
        // The text starts 4 px right of the box and gets the rest of the width.
        int tx = bx + box + 4;
        this.font.drawString(g, this.text, tx, this.bounds.y, this.bounds.x + this.bounds.width - tx, this.bounds.height, this.align);
    }

    public final boolean onKeyPressed(int key) {
        if (key == 8) {
            this.toggle();
            return true;
        }
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        // Taps outside the bounds are reported unhandled and leave the state unchanged.
        if (this.containsPoint(x, y)) {
            this.toggle();
            return true;
        }
        return false;
    }

    public final boolean isFocusable() {
        return true;
    }
}
