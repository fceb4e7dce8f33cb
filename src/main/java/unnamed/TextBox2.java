package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBox2 extends TextItem {

    CheckBoxItem input;
    boolean dirty2;

    public TextBox2() {
        super(-1);
        input = new CheckBoxItem(-1, null);
    }

    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        dirty2 = false;
    }

    public final void setText(String s) {
        input.setText(s);
        dirty2 = false;
    }

    public final String getText() {
        return input.getText();
    }

    public final void setRenderer(ButtonPainter pa) {
        super.setRenderer(pa);
        input.setFont(pa.getPressedFont());
        dirty2 = false;
    }

    protected final void paintContent(Graphics g, ScreenLoader pa) {
        super.paintContent(g, pa);
        if (!dirty2) {
            input.setBounds(bounds.x + (input.getAlign() == 0 ? 5 : 0), bounds.y, bounds.width - (input.getAlign() == 0 ? 10 : 0), bounds.height);
            dirty2 = true;
        }
        input.paint(g, pa);
    }

    public final int pollEvent() {
        int m0;
        if ((m0 = input.pollEvent()) != 0)
            return m0;

        else
            return super.pollEvent();
    }
}
