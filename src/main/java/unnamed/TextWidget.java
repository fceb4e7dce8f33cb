/*
 * Selectable item that paints its text as a button through a ButtonPainter, always passing false
 * for the third drawButton flag along with the given selection state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextWidget implements Selectable {

    public TextWidget(ButtonPainter painter) {
        text = "";
        buttonPainter = painter;
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void paint(Graphics g, int x, int y, int w, int h, boolean selected) {
        buttonPainter.drawButton(g, text, false, selected, x, y, w, h);
    }

    public String text;
    private ButtonPainter buttonPainter;
}
