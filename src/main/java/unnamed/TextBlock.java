/*
 * Holds a string and a list of TextChunk runs that cover it in order, each with a start, length,
 * font and measured width, plus a total width summed over the non-newline runs. splitRuns breaks
 * incoming text at newline characters and at a two-character backslash-n sequence. setText,
 * appendText and insertText build runs with it and then move their starts to match the stored
 * text. After edits, recalcWidth either sums the stored widths or measures each run again from the
 * text.
 */
package unnamed;

import java.util.Vector;

public final class TextBlock {
    public Vector runs = new Vector();
    public int width = 0;
    public String text = "";

    public TextBlock() {
    }

    /**
     * Each run is rebuilt with this block as its owner.
     */
    public TextBlock(TextBlock textBlock) {
        this.text = textBlock.text;
        this.runs = new Vector(textBlock.runs.size());
        for (int i = 0; i < textBlock.runs.size(); i++) {
            this.runs.addElement(new TextChunk(this, (TextChunk) textBlock.runs.elementAt(i)));
        }
        this.width = textBlock.width;
    }

    /**
     * Builds the part of block that begins offset characters into run index, and earlier runs are
     * dropped. Example: a run starting at 5 with offset 2 gives cutAt 7, so the text starts at 7,
     * the first run keeps its font with its length cut by 2, and a later run at 9 moves to 2.
     */
    public TextBlock(TextBlock block, int index, int offset) {
        TextChunk first = block.getRun(index);
        int cutAt = offset + first.start;
        this.text = block.text.substring(cutAt);
        this.runs = new Vector(block.runs.size() - index);
        TextChunk run = new TextChunk(this, 0, first.length - offset, first.font);
        this.runs.addElement(run);
        int i = index + 1;
        while (i < block.runs.size()) {
            run = new TextChunk(this, (TextChunk) block.runs.elementAt(i));
            run.start -= cutAt;
            this.runs.addElement(run);
            i++;
        }
        recalcWidth(true);
    }

    public final void setText(String str, TextFont font) {
        if (font == null) {
            throw new IllegalArgumentException("font is null!!!");
        }
        this.runs = splitRuns(str, font);
        this.text = str;
        for (int i = 0; i < this.runs.size(); i++) {
            TextChunk run = (TextChunk) this.runs.elementAt(i);
            // Newline and empty runs take no width; the others are measured with their own font.
            if (run.isNewline() || run.isEmpty()) {
                run.width = 0;
            } else {
                run.width = run.font.stringWidth(run.getText());
            }
        }
        recalcWidth(false);
    }

    /**
     * Starts are relative to str, and callers shift them. A null font is accepted only for exactly
     * one newline character, which gives a single newline run.
     */
    private Vector splitRuns(String str, TextFont font) {
        Vector result = new Vector();
        if (font == null) {
            if (str.equals("\n")) {
                result.addElement(new TextChunk(this, 0, 1));
                return result;
            } else {
                throw new IllegalArgumentException("formatText: font is null!");
            }
        }
        int blockStart = 0;
        int k = 0;
        while (k < str.length()) {
            // a literal backslash followed by 'n' is a two-character line break
            if (k < str.length() - 1 && str.charAt(k) == '\\' && str.charAt(k + 1) == 'n') {
                if (blockStart != k) {
                    result.addElement(new TextChunk(this, blockStart, k - blockStart, font));
                }
                result.addElement(new TextChunk(this, k, 2));
                blockStart = k + 2;
                // With the k++ below, this skips both characters of the sequence; for a, b,
                // backslash, n, c the runs are text at 0 of length 2, a break at 2 of length 2,
                // and text at 4 of length 1.
                k++;
            }
            if (str.charAt(k) == '\n') {
                if (blockStart != k) {
                    result.addElement(new TextChunk(this, blockStart, k - blockStart, font));
                }
                result.addElement(new TextChunk(this, k, 1));
                blockStart = k + 1;
            }
            k++;
        }
        // Text after the last break becomes the final run; empty input gives no runs.
        if (blockStart != str.length()) {
            result.addElement(new TextChunk(this, blockStart, str.length() - blockStart, font));
        }
        return result;
    }

    public final TextChunk getRun(int index) {
        if (index >= 0 && index < this.runs.size()) {
            return (TextChunk) this.runs.elementAt(index);
        }
        return null;
    }

    public final void appendText(String str, TextFont font) {
        int blockStart = this.text.length();
        this.text = new StringBuffer().append(this.text).append(str).toString();
        Vector added = splitRuns(str, font);
        // Only the new runs are measured, and their widths are added to width without recounting
        // the older runs.
        for (int k = 0; k < added.size(); k++) {
            TextChunk run = (TextChunk) added.elementAt(k);
            run.start += blockStart;
            if (!run.isNewline() && !run.isEmpty()) {
                run.width = run.font.stringWidth(this.text.substring(run.start, run.start + run.length));
                this.width += run.width;
            }
            this.runs.addElement(run);
        }
    }

    public final void appendBlock(TextBlock block) {
        int blockStart = this.text.length();
        this.text = new StringBuffer().append(this.text).append(block.text).toString();
        for (int k = 0; k < block.runs.size(); k++) {
            TextChunk run = new TextChunk(this, (TextChunk) block.runs.elementAt(k));
            run.start += blockStart;
            this.runs.addElement(run);
        }
        // The width is taken from block as stored, without measuring again.
        this.width += block.width;
    }

    public final void appendNewline() {
        // The run is made before the text grows, so its start is the old length; width is
        // unchanged because newline runs have no width.
        this.runs.addElement(new TextChunk(this, this.text.length(), 1));
        this.text = new StringBuffer().append(this.text).append('\n').toString();
    }

    /**
     * New runs are shifted to position, then existing runs are walked from last to first. Runs
     * starting after position move right by the input length, and the run holding position decides
     * where the new runs go. A position equal to the text length appends, a larger one leaves the
     * text unchanged, and all widths are measured again.
     */
    public final void insertText(String input, TextFont font, int position) {
        Vector newRuns = splitRuns(input, font);
        for (int i = 0; i < newRuns.size(); i++) {
            ((TextChunk) newRuns.elementAt(i)).start += position;
        }
        if (position < this.text.length()) {
            for (int k = this.runs.size() - 1; k >= 0; k--) {
                TextChunk run = (TextChunk) this.runs.elementAt(k);
                if (run.start > position) {
                    run.start += input.length();
                } else {
                    // A run that starts exactly at position gets the new runs placed in front of
                    // it.
                    if (run.start == position) {
                        for (int i = 0; i < newRuns.size(); i++) {
                            this.runs.insertElementAt(newRuns.elementAt(i), k + i);
                        }
                        run.start += input.length();
                        break;
                    }
                    if (run.start + run.length > position) {
                        if (run.isNewline()) {
                            for (int i = 0; i < newRuns.size(); i++) {
                                ((TextChunk) newRuns.elementAt(i)).start--;
                                this.runs.insertElementAt(newRuns.elementAt(i), k + i);
                            }
                            run.start += input.length();
                            position--;
                            break;
                        }
                        // A run with another font is split at position, and the new runs go
                        // between head and tail; a run at 4 of length 6 with position 7 keeps
                        // length 3, and a tail of length 3 moves past the input.
                        if (run.font != font) {
                            int cut = position - run.start;
                            TextChunk tail = null;
                            if (cut < run.length) {
                                tail = new TextChunk(run.owner, run, cut, run.length - cut);
                                run.length = cut;
                            }
                            int i = 0;
                            while (i < newRuns.size()) {
                                this.runs.insertElementAt(newRuns.elementAt(i), k + i + 1);
                                i++;
                            }
                            if (tail != null) {
                                tail.start += input.length();
                                this.runs.insertElementAt(tail, k + newRuns.size() + 1);
                            }
                            break;
                        }
                        // With the same font the run just grows to include the input, and the new
                        // runs are not inserted; earlier runs end before position, so they stay
                        // unchanged.
                        run.length += input.length();
                    }
                }
            }
            // The text is spliced at position only after the runs are adjusted.
            this.text = new StringBuffer().append(this.text.substring(0, position)).append(input).append(this.text.substring(position)).toString();
        } else if (position == this.text.length()) {
            appendText(input, font);
        }
        recalcWidth(true);
    }

    /**
     * Gives 0 for a block with no runs.
     */
    public final int getMaxHeight() {
        int count = this.runs.size();
        int max = 0;
        for (int i = 0; i < count; i++) {
            max = max >= ((TextChunk) this.runs.elementAt(i)).getHeight() ? max : ((TextChunk) this.runs.elementAt(i)).getHeight();
        }
        return max;
    }

    /**
     * Blocks match when width, text and run count agree; run fonts and boundaries are not
     * compared.
     */
    public final boolean equals(Object other) {
        if (other == null || !(other instanceof TextBlock)) {
            return false;
        }
        TextBlock blk = (TextBlock) other;
        if (this.width == blk.width && this.text.equals(blk.text) && this.runs.size() == blk.runs.size()) {
            return true;
        }
        return false;
    }

    /**
     * With remeasure false the stored run widths are summed; with true, each non-empty,
     * non-newline run is first measured again from the text.
     */
    public final void recalcWidth(boolean remeasure) {
        this.width = 0;
        for (int i = 0; i < this.runs.size(); i++) {
            TextChunk chunk = (TextChunk) this.runs.elementAt(i);
            if (!chunk.isNewline()) {
                if (remeasure && chunk.length > 0) {
                    chunk.width = chunk.font.stringWidth(this.text.substring(chunk.start, chunk.start + chunk.length));
                }
                this.width += chunk.width;
            }
        }
    }
}
