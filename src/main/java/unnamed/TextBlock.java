package unnamed;

import java.util.Vector;

public final class TextBlock {
    public Vector runs = new Vector();
    public int width = 0;
    public String text = "";

    public TextBlock() {
    }

    public TextBlock(TextBlock textBlock) {
        this.text = textBlock.text;
        this.runs = new Vector(textBlock.runs.size());
        for (int i = 0; i < textBlock.runs.size(); i++) {
            this.runs.addElement(new TextChunk(this, (TextChunk) textBlock.runs.elementAt(i)));
        }
        this.width = textBlock.width;
    }

    public TextBlock(TextBlock block, int index, int offset) {
        TextChunk bfoflat = block.getRun(index);
        int iindex = offset + bfoflat.start;
        this.text = block.text.substring(iindex);
        this.runs = new Vector(block.runs.size() - index);
        TextChunk bf2 = new TextChunk(this, 0, bfoflat.length - offset, bfoflat.font);
        this.runs.addElement(bf2);
        int i = index + 1;
        while (i < block.runs.size()) {
            bf2 = new TextChunk(this, (TextChunk) block.runs.elementAt(i));
            bf2.start -= iindex;
            this.runs.addElement(bf2);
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
            TextChunk bf = (TextChunk) this.runs.elementAt(i);
            if (bf.isNewline() || bf.isEmpty()) {
                bf.width = 0;
            } else {
                bf.width = bf.font.stringWidth(bf.getText());
            }
        }
        recalcWidth(false);
    }

    private Vector splitRuns(String str, TextFont font) {
        Vector bfs = new Vector();
        if (font == null) {
            if (str.equals("\n")) {
                bfs.addElement(new TextChunk(this, 0, 1));
                return bfs;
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
                    bfs.addElement(new TextChunk(this, blockStart, k - blockStart, font));
                }
                bfs.addElement(new TextChunk(this, k, 2));
                blockStart = k + 2;
                k++;
            }
            if (str.charAt(k) == '\n') {
                if (blockStart != k) {
                    bfs.addElement(new TextChunk(this, blockStart, k - blockStart, font));
                }
                bfs.addElement(new TextChunk(this, k, 1));
                blockStart = k + 1;
            }
            k++;
        }
        if (blockStart != str.length()) {
            bfs.addElement(new TextChunk(this, blockStart, str.length() - blockStart, font));
        }
        return bfs;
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
        Vector bfs = splitRuns(str, font);
        for (int k = 0; k < bfs.size(); k++) {
            TextChunk bf2 = (TextChunk) bfs.elementAt(k);
            bf2.start += blockStart;
            if (!bf2.isNewline() && !bf2.isEmpty()) {
                bf2.width = bf2.font.stringWidth(this.text.substring(bf2.start, bf2.start + bf2.length));
                this.width += bf2.width;
            }
            this.runs.addElement(bf2);
        }
    }

    public final void appendBlock(TextBlock block) {
        int blockStart = this.text.length();
        this.text = new StringBuffer().append(this.text).append(block.text).toString();
        for (int k = 0; k < block.runs.size(); k++) {
            TextChunk bf2 = new TextChunk(this, (TextChunk) block.runs.elementAt(k));
            bf2.start += blockStart;
            this.runs.addElement(bf2);
        }
        this.width += block.width;
    }

    public final void appendNewline() {
        this.runs.addElement(new TextChunk(this, this.text.length(), 1));
        this.text = new StringBuffer().append(this.text).append('\n').toString();
    }

    public final void insertText(String input, TextFont font, int iindex) {
        Vector newRuns = splitRuns(input, font);
        for (int i = 0; i < newRuns.size(); i++) {
            ((TextChunk) newRuns.elementAt(i)).start += iindex;
        }
        if (iindex < this.text.length()) {
            for (int k = this.runs.size() - 1; k >= 0; k--) {
                TextChunk tchunk = (TextChunk) this.runs.elementAt(k);
                if (tchunk.start > iindex) {
                    tchunk.start += input.length();
                } else {
                    if (tchunk.start == iindex) {
                        for (int i = 0; i < newRuns.size(); i++) {
                            this.runs.insertElementAt(newRuns.elementAt(i), k + i);
                        }
                        tchunk.start += input.length();
                        break;
                    }
                    if (tchunk.start + tchunk.length > iindex) {
                        if (tchunk.isNewline()) {
                            for (int i = 0; i < newRuns.size(); i++) {
                                ((TextChunk) newRuns.elementAt(i)).start--;
                                this.runs.insertElementAt(newRuns.elementAt(i), k + i);
                            }
                            tchunk.start += input.length();
                            iindex--;
                            break;
                        }
                        if (tchunk.font != font) {
                            int cut = iindex - tchunk.start;
                            TextChunk tail = null;
                            if (cut < tchunk.length) {
                                tail = new TextChunk(tchunk.text, tchunk, cut, tchunk.length - cut);
                                tchunk.length = cut;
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
                        tchunk.length += input.length();
                    }
                }
            }
            this.text = new StringBuffer().append(this.text.substring(0, iindex)).append(input).append(this.text.substring(iindex)).toString();
        } else if (iindex == this.text.length()) {
            appendText(input, font);
        }
        recalcWidth(true);
    }

    public final int getMaxHeight() {
        int r = this.runs.size();
        int iMax = 0;
        for (int i = 0; i < r; i++) {
            iMax = iMax >= ((TextChunk) this.runs.elementAt(i)).getWidth() ? iMax : ((TextChunk) this.runs.elementAt(i)).getWidth();
        }
        return iMax;
    }

    public final boolean equals(Object input) {
        if (input == null || !(input instanceof TextBlock)) {
            return false;
        }
        TextBlock blk = (TextBlock) input;
        if (this.width == blk.width && this.text.equals(blk.text) && this.runs.size() == blk.runs.size()) {
            return true;
        }
        return false;
    }

    public final void recalcWidth(boolean isAppend) {
        this.width = 0;
        for (int i = 0; i < this.runs.size(); i++) {
            TextChunk chunk = (TextChunk) this.runs.elementAt(i);
            if (!chunk.isNewline()) {
                if (isAppend && chunk.length > 0) {
                    chunk.width = chunk.font.stringWidth(this.text.substring(chunk.start, chunk.start + chunk.length));
                }
                this.width += chunk.width;
            }
        }
    }
}
