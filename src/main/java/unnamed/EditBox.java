/*
 * A single-line text field that keeps, trims and draws its own text, changed only through setText.
 * Key 8 or a tap queues the open-editor event. Text is capped at maxSize characters, 32 by
 * default, and only a real change repaints and notifies. Painting fills an optional background,
 * shows the hint when empty and unfocused, masks password mode with stars, and draws a cursor when
 * focused and editable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One-line text box. Fire queues event 3, mapped by default to -200: the screen opens
 * the native text form (TranslitInputForm) on it. Key 7 deletes the last character.
 * Changing the text queues event 9.
 */
public final class EditBox extends Component {

    // multi-tap characters per key: keyChars[0][key]
    public static char[][][] keyChars = {
        {
            " 0".toCharArray(),
            ".,?!'\"-_@:;/()1".toCharArray(),
            "abc2".toCharArray(),
            "def3".toCharArray(),
            "ghi4".toCharArray(),
            "jkl5".toCharArray(),
            "mno6".toCharArray(),
            "pqrs7".toCharArray(),
            "tuv8".toCharArray(),
            "wxyz9".toCharArray()
        }
    };

    /**
     * Never null: the constructor starts it empty and setText maps null to empty.
     */
    private String text;
    /**
     * Zero or less means no length limit.
     */
    private int maxSize;
    private TextFont font;
    private int align;
    private String hint;
    /**
     * -1 leaves the font's own colour; for backgroundColor, -1 means no fill.
     */
    private int color;
    private int backgroundColor;
    private boolean editable;
    private int inputMode;
    private boolean autoSubmit;

    public EditBox(int id, ScreenLoader loader) {
        super(id);
        this.text = "";
        this.maxSize = 32;
        this.color = -1;
        this.backgroundColor = -1;
        this.editable = true;
        this.font = ResourceManager.getInstance().getFont("white");
        if (this.font == null) {
            this.font = ResourceManager.getInstance().getFont("system");
        }
        this.putMapping(3, -200);
    }

    public final void setText(String text) {
        if (text == null) {
            text = "";
        }
        // Example: with maxSize 32, a 40-character text keeps only its first 32 characters.
        if (this.maxSize > 0 && text.length() > this.maxSize) {
            text = text.substring(0, this.maxSize);
        }
        // Setting the same text again queues no event and causes no repaint.
        if (!text.equals(this.text)) {
            this.text = text;
            this.queueEvent(9);
            this.dirty = true;
        }
    }

    public final String getText() {
        return this.text;
    }

    public final String getValue() {
        return this.text;
    }

    public final int getTextLength() {
        return this.text.length();
    }

    public final void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // Shrinking the limit trims the current text through setText, so event 9 fires. Raising it
        // later never restores the trimmed characters.
        if (maxSize > 0 && this.text.length() > maxSize) {
            this.setText(this.text.substring(0, maxSize));
        }
    }

    public final int getMaxLength() {
        return this.maxSize;
    }

    public final void setFont(TextFont font) {
        // A null font is ignored and the previous one stays.
        if (font != null) {
            this.font = font;
            this.dirty = true;
        }
    }

    public final TextFont getFont() {
        return this.font;
    }

    public final void setAlign(int align) {
        this.align = align;
        this.dirty = true;
    }

    public final void setHint(String hint) {
        this.hint = hint;
        this.dirty = true;
    }

    public final void setColor(int color) {
        this.color = color;
        this.dirty = true;
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.dirty = true;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
        this.dirty = true;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    // 1 numeric, 2 password, 3 decimal
    public final void setInputMode(int mode) {
        this.inputMode = mode;
        this.dirty = true;
    }

    public final int getInputMode() {
        return this.inputMode;
    }

    public final boolean isAutoSubmit() {
        return this.autoSubmit;
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        if (this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
        String shown = this.text;
        // The hint replaces empty text only while unfocused and is never masked. A focused empty
        // field shows only the cursor.
        if (shown.length() == 0 && this.hint != null && !this.focused) {
            shown = this.hint;
        } else if (this.inputMode == 2) {
            StringBuffer masked = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) {
                masked.append('*');
            }
            shown = masked.toString();
        }
        // The colour is written into the font object itself, and only for FontRenderer fonts, so
        // it stays set on that object after this paint.
        if (this.color != -1 && this.font instanceof FontRenderer) {
            ((FontRenderer) this.font).color = this.color;
        }
        // The text is inset 2 px on each side.
        this.font.drawString(g, shown, this.bounds.x + 2, this.bounds.y, this.bounds.width - 4, this.bounds.height, this.align);
        if (this.focused && this.editable) {
            // cursor after the text
            int tx;
            int tw = this.font.stringWidth(shown);
            // Example: bounds x 0, width 100 and text width 40 put the cursor at 70 when centred
            // and at 42 when left-aligned. Right-aligned, it sits at 98.
            if (this.align == 1) {
                tx = this.bounds.x + (this.bounds.width + tw) / 2;
            } else if (this.align == 2) {
                tx = this.bounds.x + this.bounds.width - 2;
            } else {
                tx = this.bounds.x + 2 + tw;
            }
            // Text wider than the box would push the cursor outside, so it is pinned 2 px inside
            // the right edge.
            if (tx > this.bounds.x + this.bounds.width - 2) {
                tx = this.bounds.x + this.bounds.width - 2;
            }
            int ch = this.font.getHeight();
            int ty = this.bounds.y + (this.bounds.height - ch) / 2;
            // The clip is narrowed to the bounds and left that way after painting.
            g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            // Without a set colour, the cursor is white.
            g.setColor(this.color != -1 ? this.color : 0xffffff);
            g.drawLine(tx, ty, tx, ty + ch - 1);
        }
    }

    public final boolean onKeyPressed(int key) {
        switch (key) {
        case 8:
            if (this.editable) {
                this.queueEvent(3);
                return true;
            }
            return false;
        case 7:
            if (this.editable && this.text.length() > 0) {
                // Removes one character per press, and setText then queues event 9 for the shorter
                // text.
                this.setText(this.text.substring(0, this.text.length() - 1));
                return true;
            }
            // An empty or read-only field reports the key as unhandled.
            return false;
        }
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        // Read-only boxes ignore taps just as they ignore fire.
        if (this.containsPoint(x, y) && this.editable) {
            this.queueEvent(3);
            return true;
        }
        return false;
    }

    public final boolean isFocusable() {
        return true;
    }
}
