/*
 * Describes a run of the owning TextBlock's text by start index and length, together with the font
 * and pixel width used to lay it out. Chunks are built from offsets, as a sub-range of another
 * chunk or as a copy, and the font-taking constructor rejects a null font and negative values.
 * Drawing and measuring read characters straight from owner.text, and findBreakAt uses the font's
 * character widths to choose where a chunk must be split to fit a line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextChunk {

    public int start;
    public int length;
    public TextFont font;
    /**
     * Pixel width compared with the line width in findBreakAt and used as the drawing box width.
     * Only the copy constructor sets it here; other chunks start at 0.
     */
    public int width;
    public final TextBlock owner;

    /**
     * A chunk built without a font reports height -1 unless it is a newline.
     */
    private TextChunk(TextBlock block, int charOffset, int charCount, byte flags) {
        owner = block;
        start = charOffset;
        length = charCount;
        font = null;
        width = 0;
    }

    private TextChunk(TextBlock block, int charOffset, int charCount, TextFont f, byte flags) {
        owner = block;
        if (f == null) {
            throw new IllegalArgumentException("font cant be null!");
        }
        if (charOffset < 0) {
            throw new IllegalArgumentException(new StringBuffer().append("chunk.start ").append(charOffset).toString());
        }
        if (charCount < 0) {
            throw new IllegalArgumentException(new StringBuffer().append("chunk.len ").append(charCount).toString());
        }
        start = charOffset;
        length = charCount;
        font = f;
    }

    /**
     * The start is relative to the parent. Example: parent start 10 and offset 3 give start 13. An
     * offset equal to parent.length is allowed and points just past the parent's end. The font is
     * inherited and the width starts at 0.
     */
    TextChunk(TextBlock block, TextChunk parent, int offset, int charCount) {
        owner = block;
        if (offset < 0 || offset > parent.length) {
            throw new IllegalArgumentException(new StringBuffer().append("chunk.offset ").append(offset).append(" chunk.len ").append(charCount).toString());
        }
        start = parent.start + offset;
        length = charCount;
        font = parent.font;
    }

    private TextChunk(TextBlock block, TextChunk source, byte flags) {
        owner = block;
        start = source.start;
        length = source.length;
        font = source.font;
        width = source.width;
    }

    public final String getText() {
        return owner.text.substring(start, start + length);
    }

    /**
     * Treats both a real newline character and the two-character escape of a backslash followed by
     * n as a line break.
     */
    public final boolean isNewline() {
        switch (length) {
            case 1:
                if (owner.text.charAt(start) == '\n') {
                    return true;
                }
                break;
            case 2:
                if (owner.text.charAt(start) == '\\' && owner.text.charAt(start + 1) == 'n') {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public final boolean isEmpty() {
        if (length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the font height when a font is set, 0 for a fontless newline and -1 for any other
     * fontless chunk.
     */
    public final int getHeight() {
        if (font != null) {
            return font.getHeight();
        }
        if (isNewline()) {
            return 0;
        }
        return -1;
    }

    public final void draw(Graphics g, int x, int y) {
        if (!isNewline()) {
            font.drawString(g, owner.text.substring(start, start + length), x, y, width,
                    font.getHeight(), 0);
        }
    }

    /**
     * from and to are offsets inside the chunk; nothing is drawn for a newline or when to exceeds
     * length.
     */
    public final void drawRange(Graphics g, int x, int y, int from, int to) {
        if (!isNewline() && to <= length) {
            font.drawString(g, owner.text.substring(start + from, start + to), x, y, width,
                    font.getHeight(), 0);
        }

    }

    /**
     * The offset counts from the chunk start, and -1 means the rest of the chunk is all spaces.
     */
    public final int indexOfNonSpace(int offset) {
        for (int j = start + offset; j < start + length; j++) {
            if (owner.text.charAt(j) != ' ') {
                return j - start;
            }
        }

        return -1;
    }

    public final int findBreak(int offset, int lineWidth) {
        return findBreakAt(offset, lineWidth, false);
    }

    /**
     * When the chunk fits the line, all characters from offset on are returned. Otherwise widths
     * add up until the next character would reach lineWidth. force cuts right there; otherwise the
     * count runs up to the last space at or before that point, or is 0 if there is none. Example:
     * 6 px characters with lineWidth 20 stop at the fourth character, so force returns 3, and for
     * "ab cd" the space gives 2.
     */
    public final int findBreakAt(int offset, int lineWidth, boolean force) {
        if (width < lineWidth) {
            return length - offset;
        }
        int breakPos = start + offset;
        int accWidth = 0;
        int endPos = -1;
        int lastPos = start + length;
        for (int p = breakPos; p < lastPos; p++) {
            int charW = font.charWidth(owner.text.charAt(p));
            if (accWidth + charW >= lineWidth) {
                endPos = p;
                break;
            }
            accWidth += charW;
        }

        if (endPos != -1) {
            if (force) {
                return endPos - breakPos;
            }
            int p = endPos;
            for (; p >= breakPos; p--) {
                if (owner.text.charAt(p) == ' ') {
                    break;
                }
            }

            if (p == breakPos - 1) {
                return 0;
            }
            return p - breakPos;
        }
        return length - (breakPos - start);
    }

    TextChunk(TextBlock block, int charOffset, int charCount, TextFont f) {
        this(block, charOffset, charCount, f, (byte) 0);
    }

    TextChunk(TextBlock block, TextChunk source) {
        this(block, source, (byte) 0);
    }

    TextChunk(TextBlock block, int charOffset, int charCount) {
        this(block, charOffset, charCount, (byte) 0);
    }
}
