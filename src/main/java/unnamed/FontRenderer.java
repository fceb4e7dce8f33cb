/*
 * Adapts a MIDP system Font to the TextFont interface. The constructor builds a name from size,
 * face and style, and rejects sizes or faces outside the three standard values of each. Drawing
 * sets the font and the public color field on each call and anchors text top-left. drawString fits
 * text into a box by cutting it with "..", centres it vertically and aligns it left, centre or
 * right.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontRenderer implements TextFont {
    private final Font font;
    /**
     * The width of two '.' characters, kept free for the ".." that drawString appends when it cuts
     * text.
     */
    private final int ellipsisWidth;
    private final String fontName;

    public int color = 0xffffff;

    /**
     * Example: SIZE_MEDIUM, STYLE_BOLD and FACE_PROPORTIONAL give "system-m-p-pb"; STYLE_PLAIN
     * adds no letter, giving "system-m-p-p".
     */
    public FontRenderer(int size, int style, int face) {
        font = Font.getFont(face, style, size);
        ellipsisWidth = font.charWidth('.') << 1;
        StringBuffer nameBuffer = new StringBuffer("system-");
        
        switch(size) {
        case Font.SIZE_LARGE:
            nameBuffer.append('l');
            break;

        case Font.SIZE_MEDIUM:
            nameBuffer.append('m');
            break;

        case Font.SIZE_SMALL:
            nameBuffer.append('s');
            break;

        default:
            throw new IllegalArgumentException(new StringBuffer().append("Size: ").append(size).toString());
        }
        
        nameBuffer.append('-');
        
        switch(face) {
        case Font.FACE_MONOSPACE:
            nameBuffer.append('m');
            break;

        case Font.FACE_PROPORTIONAL:
            nameBuffer.append('p');
            break;

        case Font.FACE_SYSTEM:
            nameBuffer.append('s');
            break;

        default:
            throw new IllegalArgumentException(new StringBuffer().append("Face: ").append(face).toString());
        }
        
        nameBuffer.append("-p");
        
        if((style & Font.STYLE_BOLD) > 0)
            nameBuffer.append('b');
        if((style & Font.STYLE_ITALIC) > 0)
            nameBuffer.append('i');
        if((style & Font.STYLE_UNDERLINED) > 0)
            nameBuffer.append('u');
        
        fontName = nameBuffer.toString();
    }

    private void drawText(Graphics g, String s, int x, int y) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Clips to a single character cell and returns its advance width; that clip is still set on
     * the Graphics afterwards.
     */
    public final int drawChar(Graphics g, char c, int x, int y) {
        int fontWidth = charWidth(c);
        int fontHeight = font.getHeight();
        g.setClip(x, y, fontWidth, fontHeight);
        g.setColor(color);
        drawText(g, new StringBuffer().append("").append(c).toString(), x, y);
        return fontWidth;
    }

    // Truncates the text with ".." when it does not fit into maxWidth
    public final void drawString(Graphics g, String s, int x, int y, int maxWidth, int height, int align) {
        // Centres the font height in the box: a height of 20 with a 14-pixel font gives textY = y
        // + 3.
        int textY = y + (height - font.getHeight()) / 2;
        String text;
        if(maxWidth == 0) {
            text = "";
        } else {
            int stringWidth = 0;
            int strLen = s.length();
            int charIdx = 0;
            // Adds up character widths while they still leave room for the ellipsis; at the first
            // character that does not fit, the string is cut only if the rest is wider than the
            // remaining width. Example: maxWidth 50, ellipsis 6 and 8-pixel characters fit 5
            // characters (40 ≤ 44), and the cut keeps the first 4 plus "..".
            do {
                if(charIdx >= strLen)
                    break;
                
                int charWidth = charWidth(s.charAt(charIdx));
                if(stringWidth + charWidth <= maxWidth - ellipsisWidth) {
                    stringWidth += charWidth;
                    ++charIdx;
                } else {
                    if(stringWidth(s.substring(charIdx)) > maxWidth - stringWidth) {
                        if(charIdx <= 1) {
                            s = "..";
                            break;
                        }
                        
                        s = new StringBuffer().append(s.substring(0, charIdx - 1)).append("..").toString();
                    }
                    break;
                }
            } while(true);
            text = s;
        }
        // Drawing is clipped to the box; align 0 is left, 1 is centre and 2 is right, and any
        // other value draws nothing.
        g.setClip(x, y, maxWidth, height);
        switch(align) {
        case 0:
            drawText(g, text, x, textY);
            break;
        case 1:
            drawText(g, text, x + (maxWidth - stringWidth(text)) / 2, textY);
            break;
        case 2:
            drawText(g, text, x + maxWidth - stringWidth(text), textY);
            break;
        }
    }

    public final int charWidth(char c) {
        return font.charWidth(c);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    /**
     * Sums per-character widths; null counts as 0.
     */
    public final int stringWidth(String s) {
        if(s == null) {
            return 0;
        }
        int width = 0;
        int i = 0;
        for(; i < s.length(); ++i)
            width += font.charWidth(s.charAt(i));
        return width;
    }

    /**
     * Measures only the first len characters of the array.
     */
    public final int charsWidth(char[] c, int len) {
        int width = 0;
        for(int i = 0; i < len; ++i)
            width += font.charWidth(c[i]);
        
        return width;
    }

    public final boolean isCharSupported(char c) {
        return true;
    }

    public final String getName() {
        return fontName;
    }
}
