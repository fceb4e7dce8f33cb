/*
 * Wraps a block of text to the component width and shows a page of it that can be scrolled. Each
 * call to setText, setContent, layoutText or setFont, and each width change, runs wrap. wrap
 * rebuilds the table of lines, where each line is a range of runs and offsets plus its pixel
 * width. paintContent draws only the rows from firstLine to firstLine plus pageSize, each in an
 * equal vertical slot, and adds small arrows when more lines lie above or below. Key and pointer
 * input move firstLine, and clampScroll keeps it inside the line count after every change.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Multi-line text area: plain text in one font or a TextBlock (TextMarkupParser), wrapped to the
 * width; shows pageSize lines and scrolls with up/down.
 */
public final class TextArea extends Component {

    public TextFont font;
    public TextBlock text;
    public int[] lineStarts;          // start run of each wrapped line
    private int[][] lines;            // per line: start run, start offset, end run, end offset, width
    private boolean plain;
    private int pageSize;
    private int align;
    private int firstLine;
    private int scrollMode;           // 1: up/down move a page, otherwise a line

    public TextArea(int id, ScreenLoader loader) {
        super(id);
        // Prefers the font named white and falls back to system; the font is null only if neither
        // lookup finds one.
        this.font = ResourceManager.getInstance().getFont("white");
        if (this.font == null) {
            this.font = ResourceManager.getInstance().getFont("system");
        }
        this.text = new TextBlock();
        // Marks the content as single-font text, so setFont re-applies a new font to the whole
        // block; blocks given to setContent or layoutText keep their own run fonts.
        this.plain = true;
        this.lineStarts = new int[0];
        this.lines = new int[0][];
        this.pageSize = 1;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // Shrinking the line range can leave firstLine too far down; e.g. 10 lines with page 4 and
        // firstLine 7 becomes 6.
        this.clampScroll();
        this.dirty = true;
    }

    public final void setAlign(int align) {
        this.align = align;
        this.dirty = true;
    }

    public final void setScrollMode(int mode) {
        this.scrollMode = mode;
    }

    public final void setFont(TextFont font) {
        if (font == null) {
            return;
        }
        this.font = font;
        if (this.plain) {
            // The block is rebuilt with the new font before wrap, so the line widths are measured
            // with it.
            this.text.setText(this.text.text, font);
        }
        this.wrap();
        this.dirty = true;
    }

    public final void setText(String s) {
        if (s == null) {
            s = "";
        }
        TextBlock block = new TextBlock();
        block.setText(s, this.font);
        this.text = block;
        this.plain = true;
        // New text always starts at the top.
        this.firstLine = 0;
        this.wrap();
        this.dirty = true;
    }

    public final String getText() {
        return this.text.text;
    }

    public final void setContent(TextBlock block) {
        this.layoutText(block, false);
    }

    // keepPosition: keep the scroll position (clamped) instead of going back to the first line
    public final void layoutText(TextBlock block, boolean keepPosition) {
        this.text = block;
        this.plain = false;
        if (!keepPosition) {
            this.firstLine = 0;
        }
        this.wrap();
        this.dirty = true;
    }

    public final void setBounds(int x, int y, int width, int height) {
        // The old width must be read before super.setBounds overwrites bounds; only a width change
        // can move line breaks, so moves and height changes skip the rewrap.
        int oldWidth = this.bounds.width;
        super.setBounds(x, y, width, height);
        if (width != oldWidth) {
            this.wrap();
        }
    }

    private int width(TextChunk c, int from, int to) {
        // Empty ranges and runs without a font, such as newline runs, measure as 0; offsets are
        // relative to the run's start in the block text.
        if (to <= from || c.font == null) {
            return 0;
        }
        return c.font.stringWidth(this.text.text.substring(c.start + from, c.start + to));
    }

    // breaks the runs into lines no wider than the bounds
    private void wrap() {
        // With no width yet, lines break only at newline runs.
        int maxWidth = this.bounds.width > 0 ? this.bounds.width : Integer.MAX_VALUE;
        Vector found = new Vector();
        int count = this.text.runs.size();
        int r = 0;
        int off = 0;
        int[] cur = null;
        while (r < count) {
            TextChunk c = this.text.getRun(r);
            if (cur == null) {
                // The end run defaults to count, past the last run, so a final line that never
                // breaks extends to the end of the text.
                cur = new int[] { r, off, count, 0, 0 };
                found.addElement(cur);
            }
            // A newline closes the line at its own run with end offset 0, which paint treats as
            // excluding that run; a newline as the last run therefore adds no empty line after it.
            if (c.isNewline()) {
                cur[2] = r;
                cur[3] = 0;
                cur = null;
                r++;
                off = 0;
                continue;
            }
            // A used-up or empty run just moves on to the next run, leaving the line open.
            if (c.length - off <= 0) {
                r++;
                off = 0;
                continue;
            }
            int avail = maxWidth - cur[4];
            int n = c.findBreakAt(off, avail, false);
            // n is taken as the number of characters from off that fit; when the whole rest fits,
            // the line stays open so the next run can continue it.
            if (n >= c.length - off) {
                cur[4] += this.width(c, off, c.length);
                r++;
                off = 0;
                continue;
            }
            if (n > 0) {
                cur[4] += this.width(c, off, off + n);
                off += n;
            } else if (cur[4] == 0) {
                // not even one word fits on an empty line: cut it
                n = c.findBreakAt(off, avail, true);
                if (n <= 0) {
                    // Forcing at least one character keeps the loop moving even when a single
                    // character is wider than the bounds.
                    n = 1;
                }
                cur[4] += this.width(c, off, off + n);
                off += n;
            }
            cur[2] = r;
            cur[3] = off;
            cur = null;
            // Leading spaces of the next line are skipped; when indexOfNonSpace gives -1 the rest
            // of this run is dropped and wrapping resumes at the next run.
            int next = c.indexOfNonSpace(off);
            if (next == -1) {
                r++;
                off = 0;
            } else {
                off = next;
            }
        }
        this.lines = new int[found.size()][];
        this.lineStarts = new int[found.size()];
        for (int i = 0; i < this.lines.length; i++) {
            this.lines[i] = (int[]) found.elementAt(i);
            this.lineStarts[i] = this.lines[i][0];
        }
        this.clampScroll();
    }

    private void clampScroll() {
        // The upper bound is applied first, so text shorter than a page still lands on 0; e.g. 3
        // lines with page 5 gives -2, then 0.
        if (this.firstLine > this.lines.length - this.pageSize) {
            this.firstLine = this.lines.length - this.pageSize;
        }
        if (this.firstLine < 0) {
            this.firstLine = 0;
        }
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        // A page size of zero or less is treated as 1 to avoid dividing by zero; e.g. height 50
        // with 4 rows gives 12-pixel slots and 2 unused pixels.
        int rows = this.pageSize > 0 ? this.pageSize : 1;
        int slot = this.bounds.height / rows;
        int y = this.bounds.y;
        for (int i = this.firstLine; i < this.lines.length && i < this.firstLine + rows; i++) {
            int[] line = this.lines[i];
            int x = this.bounds.x;
            if (this.align == 1) {
                // With width 120 and a line of 80, align 1 shifts it by 20 and align 2 by 40.
                x += (this.bounds.width - line[4]) / 2;
            } else if (this.align == 2) {
                x += this.bounds.width - line[4];
            }
            // Draws every run before the end run, and the end run only when the line stops partway
            // into it.
            for (int r = line[0]; r < this.text.runs.size() && (r < line[2] || r == line[2] && line[3] > 0); r++) {
                TextChunk c = this.text.getRun(r);
                if (c.isNewline() || c.font == null) {
                    continue;
                }
                int from = r == line[0] ? line[1] : 0;
                int to = r == line[2] ? line[3] : c.length;
                if (to <= from) {
                    continue;
                }
                String s = this.text.text.substring(c.start + from, c.start + to);
                int w = c.font.stringWidth(s);
                c.font.drawString(g, s, x, y, w, slot, 0);
                x += w;
            }
            y += slot;
        }
        // Arrows are drawn clipped to the component, 4 pixels in from its right edge.
        g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        g.setColor(0xffffff);
        int ax = this.bounds.x + this.bounds.width - 4;
        if (this.firstLine > 0) {
            for (int i = 0; i < 3; i++) {
                // Each row widens by one pixel on each side going down, which forms an
                // upward-pointing triangle at the top edge.
                g.drawLine(ax - i, this.bounds.y + 1 + i, ax + i, this.bounds.y + 1 + i);
            }
        }
        if (this.firstLine + rows < this.lines.length) {
            int ay = this.bounds.y + this.bounds.height - 2;
            for (int i = 0; i < 3; i++) {
                g.drawLine(ax - i, ay - i, ax + i, ay - i);
            }
        }
    }

    /**
     * Returns true only if the position actually moved, so at either end the input is reported as
     * unhandled.
     */
    private boolean scroll(int lines) {
        int old = this.firstLine;
        this.firstLine += lines;
        this.clampScroll();
        if (this.firstLine != old) {
            this.dirty = true;
            return true;
        }
        return false;
    }

    public final boolean onKeyPressed(int key) {
        // Code 1 scrolls up and code 6 down; with scrollMode 1 and a positive page size one press
        // moves a whole page.
        int step = this.scrollMode == 1 && this.pageSize > 0 ? this.pageSize : 1;
        switch (key) {
        case 1:
            return this.scroll(-step);
        case 6:
            return this.scroll(step);
        }
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        if (!this.containsPoint(x, y)) {
            return false;
        }
        // A tap always moves a page, whatever scrollMode is; taps in the upper half scroll up and
        // taps in the lower half scroll down.
        int step = this.pageSize > 0 ? this.pageSize : 1;
        if (y < this.bounds.y + this.bounds.height / 2) {
            return this.scroll(-step);
        }
        return this.scroll(step);
    }

    public final boolean isFocusable() {
        return true;
    }
}
