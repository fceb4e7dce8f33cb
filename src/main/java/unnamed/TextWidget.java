package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextWidget implements Selectable {

    public TextWidget(ButtonPainter paint) {
        text = "";
        buttonPainter = paint;
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean sel) {
        buttonPainter.drawButton(g, text, false, sel, x, y, w, h);
    }

    public String text;
    private ButtonPainter buttonPainter;
}
