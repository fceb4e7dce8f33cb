/*
 * Paints a fixed string with a given font and alignment as a non-selectable item, wrapping it into
 * font-height lines when it contains a newline or is wider than the area.
 */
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
        // Nothing is drawn when the area has no width or is shorter than one line of text.
        if (width == 0 || height < font.getHeight())  {
            return;
        }
        try {
            // The non-short-circuit | means the text width is always measured.
            if ((text.indexOf('\n') != -1) | font.stringWidth(text) > width) {
                int lineStart = 0;
            l0:
                while (true) {
                    int lineWidth = 0;
                    int lineEnd = lineStart;
                    for (; lineEnd < text.length(); lineEnd++) {
                        char c = text.charAt(lineEnd);
                        if (c == '\n')  {
                            break;
                        }
                        int charWidth = font.charWidth(c);
                        // Lines break greedily per character, but each line takes at least one
                        // character even when that character is wider than the whole area.
                        // Example: width 50 with 10-pixel characters splits "abcdefg" into "abcde"
                        // and "fg".
                        if (lineWidth + charWidth > width && lineEnd > lineStart)  {
                            break;
                        }
                        lineWidth += charWidth;
                    }
                    String wrapped;
                    // A single character wider than the area fails this test and is not drawn, yet
                    // y still advances past its line.
                    if (lineWidth <= width && lineEnd - lineStart > 0)  {
                        wrapped = text.substring(lineStart, lineEnd).trim();
                        font.drawString(g, wrapped, x, y, width, font.getHeight(), align);
                    }
                    y += font.getHeight();
                    if (lineEnd == text.length())
                        break l0;
                    // The newline is consumed here so the next line does not start with it; an
                    // ending newline stops the loop without an empty line.
                    if (text.charAt(lineEnd) == '\n')
                        lineEnd++;
                    lineStart = lineEnd;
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
