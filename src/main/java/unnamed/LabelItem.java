package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabelItem extends Component {

    private int align;
    TextFont font;
    TextBlock lines;

    public LabelItem(int keyBinding) {
        super(keyBinding);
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

    protected final void paintContent(Graphics g, ScreenLoader pa) {
        int width = bounds.width;

        int wi = lines.width;
        if (wi > width)
        {
            wi = width;
        }
        if (wi > 0) {

            int xi = bounds.x;
            switch (align) {
                default:
                    break;
                case 1:
                    xi += (width - wi) / 2;
                    break;
                case 2:
                    xi += width - wi;
                    break;
            }
            int yi = bounds.y;

            yi += (bounds.height - lines.getMaxHeight()) / 2;

            for (int i = 0; i < lines.runs.size(); i++) {
                TextChunk chunk = lines.getRun(i);

                chunk.draw(g, xi, yi);

                xi += chunk.width;
            }
        }
    }

    public final boolean isVisible() {
        return false;
    }

    public final String getText() {
        return lines.text;
    }

    public final void setText(String s) {
        if (s == null) {
            s = "";
        }
        if (s.equals(lines.text)) {
            return;
        }
        lines.setText(s, font);
        dirty = true;
    }

    public final void setLines(TextBlock t) {
        lines = new TextBlock(t);
        dirty = true;
    }

    public final boolean onKeyPressed(int keyCode) {
        return false;
    }

    public final boolean onPointerPressed(int xi, int yi) {
        queueEvent(3);
        return false;
    }
}
