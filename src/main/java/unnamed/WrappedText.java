package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WrappedText implements Selectable {

    private TextFont font;
    private final String text;
    private final int align;

    public WrappedText(TextFont font, String text, int align) {
        this.font = font;
        this.text = text;
        this.align = align;
    }

    public final boolean isSelectable() {
        return false;
    }

    public final void paint(Graphics g, int x, int y, int width, int height, boolean state) {
        if (width == 0 || height < font.getHeight())  {
            return;
        }
        try {
            if ((text.indexOf('\n') != -1) | font.stringWidth(text) > width) {
                int wi = 0;
            l0:
                while (true) {
                    int w = 0;
                    int i1 = wi;
                    for (; i1 < text.length(); i1++) {
                        char c = text.charAt(i1);
                        if (c == '\n')  {
                            break;
                        }
                        int charWidth = font.charWidth(c);
                        if (w + charWidth > width && i1 > wi)  {
                            break;
                        }
                        w += charWidth;
                    }
                    String wrapped;
                    if (w <= width && i1 - wi > 0)  {
                        wrapped = text.substring(wi, i1).trim();
                        font.drawString(g, wrapped, x, y, width, font.getHeight(), align);
                    }
                    y += font.getHeight();
                    if (i1 == text.length())
                        break l0;
                    if (text.charAt(i1) == '\n')
                        i1++;
                    wi = i1;
                }
            }
            else {
                font.drawString(g, text, x, y, width, height, align);
            }
        }
        catch (Exception e) {

        }
    }
}
