/*
 * Receives rectangles to redraw and the Drawable to show.
 */
package unnamed;

public abstract interface RepaintTarget {
    public abstract void repaintArea(int x, int y, int width, int height);

    public abstract void setContent(Drawable content);
}
