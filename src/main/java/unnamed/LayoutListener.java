package unnamed;

public abstract interface LayoutListener {
    public abstract void layout(int x, int y, int width, int height);

    public abstract void setContent(Drawable content);
}
