/*
 * Interface for fonts that can measure characters and strings, draw a single character or a string
 * into a Graphics, report a line height and a name, and tell whether a character is supported.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface TextFont {

    public abstract int charWidth(char c);

    public abstract int charsWidth(char chars[], int len);

    public abstract int drawChar(Graphics g, char c, int x, int y);

    public abstract void drawString(Graphics g, String s, int x, int y, int width, int height, int anchor);

    public abstract int getHeight();

    public abstract boolean isCharSupported(char c);

    public abstract String getName();

    public abstract int stringWidth(String s);
}
