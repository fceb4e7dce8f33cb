/*
 * Turns text written in a small HTML-like markup into a TextBlock of runs, each drawn with a font
 * looked up by name from ResourceManager. parse() walks the string once and keeps the current
 * style bits, size, face and colour in fields, with stacks so that size and face tags can nest.
 * Before each tag it flushes the plain text using a font built from that state by buildFontName().
 * Malformed markup, an unbalanced tag or a failed number parse throws inside parse and is caught
 * there, so the caller gets either the styled block or the whole raw text in the "system" font.
 * All parser state lives in fields, so one instance must not run two parses at once.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextMarkupParser {

    /**
     * A cheap pre-check that is true when the text has both a '<' and a '>' anywhere, in any
     * order, so "a > b < c" also counts. It does not validate tags.
     */
    public static boolean containsTag(final String text) {
        if ((text.indexOf('<') != -1) && (text.indexOf('>') != -1)) {
            return true;
        }

        return false;
    }
    /**
     * Holds the bits Font.STYLE_BOLD, STYLE_ITALIC and STYLE_UNDERLINED. Each bit may be on only
     * once, so those tags cannot nest inside themselves.
     */
    private int styleFlags;
    private int sizeMode;
    private int fontMode;
    private int color;
    /**
     * Holds the size to restore on each closing size tag. Slot 0 takes the base size, which leaves
     * room for nine nested size tags; a tenth overflows the array and the parse falls back to
     * plain text.
     */
    private int[] sizeStack = new int[10];
    private int sizeStackSize;
    private int[] fontStack = new int[10];
    private int fontStackSize;
    /**
     * Tag names outside the built-in set, matched by name against closing tags.
     */
    private Vector openTags = new Vector();
    private TextBlock result;

    /**
     * Resets every field first, so the same instance can be reused for successive texts.
     */
    public final TextBlock parse(final String text) {
        styleFlags = 0;
        sizeMode = Font.SIZE_MEDIUM; // small = 8, medium = 0, large = 16
        fontMode = Font.FACE_SYSTEM; // mono = 32, prop = 64
        color = 0xffffff;
        sizeStackSize = 0;
        fontStackSize = 0;
        openTags.removeAllElements();

        // These are the base entries; the end-of-text check expects each stack to be back to
        // exactly this one entry.
        pushSize(sizeMode);
        pushFont(fontMode);

        result = new TextBlock();
        int start = 0;

        try {
            for (int pos = 0; pos < text.length();) {
                switch (text.charAt(pos)) {
                case '<': {
                    // Text since the last tag is emitted with the style in force before this tag
                    // changes it. Empty runs between adjacent tags are skipped.
                    if (start != pos) {
                        final String fontName = buildFontName();

                        FontRenderer font;
                        (font = (FontRenderer) ResourceManager.getInstance().getFont(fontName)).color = color;
                        result.appendText(text.substring(start, pos), font);
                    }

                    int end;

                    if ((end = text.indexOf('>', pos + 1)) == -1) {
                        throw new Exception("No end tag brace!");
                    }
                    // A closing tag must undo the current state. For example, "</large>" is
                    // accepted only while the size is large, and it restores the size that was
                    // pushed when "<large>" opened.
                    if (text.charAt(pos + 1) == '/') {
                        String tag;

                        if ((tag = text.substring(pos + 2, end)).equals("b")) {
                            if ((styleFlags & Font.STYLE_BOLD) > 0) {
                                styleFlags &= ~Font.STYLE_BOLD;
                            } else {
                                throw new Exception("</b> misplaced: pos " + (pos + 1));
                            }
                        } else if (tag.equals("i")) {
                            if ((styleFlags & Font.STYLE_ITALIC) > 0) {
                                styleFlags &= ~Font.STYLE_ITALIC;
                            } else {
                                throw new Exception("</i> misplaced: pos " + (pos + 1));
                            }
                        } else if (tag.equals("u")) {
                            if ((styleFlags & Font.STYLE_UNDERLINED) > 0) {
                                styleFlags &= ~Font.STYLE_UNDERLINED;
                            } else {
                                throw new Exception("</u> misplaced: pos " + (pos + 1));
                            }
                        } else if (tag.equals("small")) {
                            if (sizeMode == Font.SIZE_SMALL) {
                                sizeMode = popSize();

                                if (sizeMode == -1) {
                                    throw new Exception(
                                        "stack empty </small> misplaced: pos " +
                                        (pos + 1));
                                }
                            } else {
                                throw new Exception(
                                    "</small> misplaced: pos " + (pos + 1));
                            }
                        } else if (tag.equals("large")) {
                            if (sizeMode == Font.SIZE_LARGE) {
                                sizeMode = popSize();

                                if (sizeMode == -1) {
                                    throw new Exception(
                                        "stack empty </large> misplaced: pos " +
                                        (pos + 1));
                                }
                            } else {
                                throw new Exception(
                                    "</large> misplaced: pos " + (pos + 1));
                            }
                        } else if (tag.equals("mono")) {
                            if (fontMode == Font.FACE_MONOSPACE) {
                                fontMode = popFont();

                                if (fontMode == -1) {
                                    throw new Exception(
                                        "stack empty </mono> misplaced: pos " +
                                        (pos + 1));
                                }
                            } else {
                                throw new Exception(
                                    "</mono> misplaced: pos " + (pos + 1));
                            }
                        } else if (tag.equals("prop")) {
                            if (fontMode == Font.FACE_PROPORTIONAL) {
                                fontMode = popFont();

                                if (fontMode == -1) {
                                    throw new Exception(
                                        "stack empty </prop> misplaced: pos " +
                                        (pos + 1));
                                }
                            } else {
                                throw new Exception(
                                    "</prop> misplaced: pos " + (pos + 1));
                            }
                        } else {
                            // Any other closing tag must match a name in openTags; the first match
                            // is removed.
                            boolean known = false;

                            for (int i = 0; i < openTags.size(); i++) {
                                if (openTags.elementAt(i).equals(tag)) {
                                    openTags.removeElementAt(i);
                                    known = true;

                                    break;
                                }
                            }

                            if (!known) {
                                throw new Exception(
                                    "</" + tag + "> misplaced: pos " +
                                    (pos + 1));
                            }
                        }
                    } else {
                        final String tag = text.substring(pos + 1, end);
                        // Style tags are on/off bits, so "<b>" while bold is already on is an
                        // error rather than a nested level.
                        if (tag.equals("b")) {
                            if ((styleFlags & Font.STYLE_BOLD) == 0) {
                                styleFlags |= Font.STYLE_BOLD;
                            } else {
                                throw new Exception(
                                    "<b> inner tag denied: pos " + (pos + 1));
                            }
                        } else if (tag.equals("i")) {
                            if ((styleFlags & Font.STYLE_ITALIC) == 0) {
                                styleFlags |= Font.STYLE_ITALIC;
                            } else {
                                throw new Exception(
                                    "</i> inner tag denied: pos " + (pos + 1));
                            }
                        } else if (tag.equals("u")) {
                            if ((styleFlags & Font.STYLE_UNDERLINED) == 0) {
                                styleFlags |= Font.STYLE_UNDERLINED;
                            } else {
                                throw new Exception(
                                    "</u> inner tag denied: pos " + (pos + 1));
                            }
                        } else if (tag.equals("small")) {
                            pushSize(sizeMode);
                            sizeMode = Font.SIZE_SMALL;
                        } else if (tag.equals("large")) {
                            pushSize(sizeMode);
                            sizeMode = Font.SIZE_LARGE;
                        } else if (tag.equals("mono")) {
                            pushFont(fontMode);
                            fontMode = Font.FACE_MONOSPACE;
                        } else if (tag.equals("prop")) {
                            pushFont(fontMode);
                            fontMode = Font.FACE_PROPORTIONAL;
                        } else if (tag.equals("br") || tag.equals("br/") ||
                                tag.equals("br /")) {
                            result.appendNewline();
                        } else if (tag.startsWith("c=")) {
                            // A hex colour without prefix: "<c=ff0000>" gives 0xFF0000 for all
                            // following text. It has no closing tag and is not stacked, and a bad
                            // number throws NumberFormatException into the fallback.
                            color = Integer.parseInt(tag.substring(2), 16);
                        } else if (tag.startsWith("card=")) {
                            // A decimal card number: "<card=5>" emits the single character 105 in
                            // the "card" font, independent of the current style and colour.
                            final int card = Integer.parseInt(tag.substring("card=".length()));

                            // cards are glyphs of the "card" font, offset by 100
                            result.appendText("" + (char) (card + 100),ResourceManager.getInstance().getFont("card"));
                        } else {
                            // The name is recorded, but the throw that follows sends the whole
                            // text to the plain fallback.
                            openTags.addElement(tag);

                            throw new Exception("tag unsupported: " + tag + " pos " +
                                (pos + 1));
                        }
                    }

                    // Skip past '>' and start the next run there; continue bypasses the
                    // single-character step below.
                    pos = end + 1;
                    start = pos;

                    continue;
                } default:
                    break;
                }

                pos++;
            }

            // A size or face tag still open, a style bit still set or a recorded tag left over
            // counts as unbalanced and triggers the fallback.
            if (sizeStackSize != 1) {
                throw new Exception("end stack");
            }
            if (fontStackSize != 1) {
                throw new Exception("end stack");
            }
            if (styleFlags != 0) {
                throw new Exception("end style");
            }
            if (openTags.size() != 0) {
                throw new Exception("opened unknown tags!");
            }

            // Text after the last tag is flushed with the final state, as in the loop.
            if (start != text.length()) {
                final String fontName = buildFontName();

                FontRenderer font;
                (font = (FontRenderer) ResourceManager.getInstance().getFont(fontName)).color = color;
                result.appendText(text.substring(start), font);
            }
        } catch (Exception e) {
            TextBlock block;
            (block = new TextBlock()).setText(text,ResourceManager.getInstance().getFont("system"));
            return block;
        }

        return result;
    }

    /**
     * Returns -1 when empty instead of throwing, and parse treats -1 as a misplaced closing tag.
     */
    private int popSize() {
        if (sizeStackSize > 0) {
            sizeStackSize--;

            return sizeStack[sizeStackSize];
        }
        return -1;
    }

    private int popFont() {
        if (fontStackSize > 0) {
            fontStackSize--;

            return fontStack[fontStackSize];
        }
        return -1;
    }

    /**
     * There is no bounds check here: pushing past ten entries throws
     * ArrayIndexOutOfBoundsException, which parse catches.
     */
    private void pushSize(final int mode) {
        sizeStack[sizeStackSize] = mode;
        sizeStackSize++;
    }

    private void pushFont(final int mode) {
        fontStack[fontStackSize] = mode;
        fontStackSize++;
    }

    /**
     * The name has the form system-<size>-<face>-p followed by b, i and u, in that order, for each
     * style bit that is set. For example, bold italic large monospace gives "system-l-m-pbi" and
     * the reset state gives "system-m-s-p". An unknown size or face adds no letter.
     */
    private String buildFontName() {
        String name = "system-";

        switch (sizeMode) {
        case Font.SIZE_MEDIUM:
            name += "m";

            break;
        case Font.SIZE_SMALL:
            name += "s";

            break;
        case Font.SIZE_LARGE:
            name += "l";

            break;
        default:
            break;
        }

        name += "-";

        switch (fontMode) {
        case Font.FACE_SYSTEM:
            name += "s";

            break;
        case Font.FACE_MONOSPACE:
            name += "m";

            break;
        case Font.FACE_PROPORTIONAL:
            name += "p";

            break;
        default:
            break;
        }

        name += "-p";

        if ((styleFlags & Font.STYLE_BOLD) > 0) {
            name += "b";
        }
        if ((styleFlags & Font.STYLE_ITALIC) > 0) {
            name += "i";
        }
        if ((styleFlags & Font.STYLE_UNDERLINED) > 0) {
            name += "u";
        }
        return name;
    }
}
