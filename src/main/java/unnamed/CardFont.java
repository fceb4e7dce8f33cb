/*
 * Renders text as playing cards through the TextFont interface: each character is drawn as one
 * CardView card image, so every glyph has the card image's width and height. A character code
 * minus 100 selects the card index. drawString places the cards left to right, moving x on by each
 * drawn width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardFont implements TextFont {

    /**
     * Passed unchanged to CardView.drawCard for every character this font draws.
     */
    boolean mirrored;

    public final int charWidth(char c) {
        return CardView.getImageWidth();
    }

    public final int stringWidth(String s) {
        return s.length() * CardView.getImageWidth();
    }

    public final int charsWidth(char[] chars, int len) {
        return CardView.getImageWidth() * len;
    }

    public final int drawChar(Graphics g, char c, int x, int y) {
        CardView.getImageWidth();
        CardView.getImageHeight();
        // Card characters start at code 100
        CardView.drawCard(g, c - 100, mirrored, x, y);
        return CardView.getImageWidth();
    }

    public final void drawString(Graphics g, String text, int x, int y, int width, int height, int anchor) {
        for (int i = 0; i < text.length(); i++) {
            x += drawChar(g, text.charAt(i), x, y);
        }
    }

    public final int getHeight() {
        return CardView.getImageHeight();
    }

    public final boolean isCharSupported(char c) {
        int index = c;
        index -= 100;
        // Accepts only codes 100 through 151, the 52 card indices 0 to 51; code 99 gives -1 and
        // code 152 gives 52, and both return false.
        if (index >= 0 && index < 52) {
            return true;
        }
        return false;
    }

    public final String getName() {
        return "card";
    }
}
