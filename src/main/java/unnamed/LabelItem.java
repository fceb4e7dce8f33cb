/*
 * Draws a non-focusable line of text runs inside its bounds. It starts with the "white" font,
 * falling back to "system". Text or font changes re-measure the runs and set dirty. Painting
 * clamps the text width to the bounds, applies the horizontal alignment, centres vertically on the
 * tallest run, and draws the runs left to right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabelItem extends Component {

    private int align;
    TextFont font;
    TextBlock lines;

    public LabelItem(int id) {
        super(id);
        font = ResourceManager.getInstance().getFont("white");
        if (font == null) {
            font = ResourceManager.getInstance().getFont("system");
        }
        lines = new TextBlock();
    }

    public final void setFont(TextFont f) {
        font = f;
        // re-measure every run with the new font
        for (int i = 0; i < lines.runs.size(); i++) {
            TextChunk chunk = (TextChunk) lines.runs.elementAt(i);
            chunk.font = f;
            // Empty runs keep their existing width; only runs with characters are measured again.
            if (chunk.length > 0) {
                chunk.width = f.stringWidth(chunk.getText());
            }
        }
        lines.recalcWidth(true);
        dirty = true;
    }

    public final TextFont getFont() {
        return font;
    }

    public final void setAlign(int align) {
        this.align = align;
        dirty = true;
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        int width = bounds.width;

        int textWidth = lines.width;
        if (textWidth > width)
        {
            textWidth = width;
        }
        if (textWidth > 0) {

            int x = bounds.x;
            // Align 1 centres and 2 right-aligns; any other value leaves the text at the left
            // edge. Example: a bounds width of 100 and a text width of 60 shift a centred label 20
            // pixels right.
            switch (align) {
                default:
                    break;
                case 1:
                    x += (width - textWidth) / 2;
                    break;
                case 2:
                    x += width - textWidth;
                    break;
            }
            int y = bounds.y;

            // Runs are placed one after another by their own widths, so text wider than the bounds
            // is not clipped here.
            y += (bounds.height - lines.getMaxHeight()) / 2;

            for (int i = 0; i < lines.runs.size(); i++) {
                TextChunk chunk = lines.getRun(i);

                chunk.draw(g, x, y);

                x += chunk.width;
            }
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final String getText() {
        return lines.text;
    }

    public final void setText(String s) {
        if (s == null) {
            s = "";
        }
        // Skipping equal text avoids re-splitting the text and marking the label dirty needlessly.
        if (s.equals(lines.text)) {
            return;
        }
        lines.setText(s, font);
        dirty = true;
    }

    public final void setLines(TextBlock t) {
        // The block is passed through the TextBlock copy constructor rather than stored directly.
        lines = new TextBlock(t);
        dirty = true;
    }

    public final boolean onKeyPressed(int keyCode) {
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        // A tap queues event 3 but returns false, so the tap is not reported as consumed.
        queueEvent(3);
        return false;
    }
}
