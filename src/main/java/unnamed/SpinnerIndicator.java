/*
 * Non-focusable busy indicator that draws a sprite and a black hand from its centre to one of
 * eight points around it, moving on one point about every 100 ms. The loader supplies two sizes:
 * radius for the straight points and diagonal for the slanted ones. Every bounds or position
 * change recomputes the centre and the points.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpinnerIndicator extends Component {

    public SpinnerIndicator(int id, ScreenLoader loader) {
        super(id);
        sprite = loader.getSprite(29);
        // Both strings must parse as integers, or the constructor throws NumberFormatException.
        radius = Integer.parseInt(loader.getString(181));
        diagonal = Integer.parseInt(loader.getString(180));
        // Sizes the component to the sprite and builds points, which paintContent needs before it
        // can draw.
        setBounds(0, 0, 0, 0);
    }

    public final boolean isFocusable() {
        return false;
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        sprite.draw(g, bounds.x, bounds.y);
        g.setColor(0);
        // Each point takes two array slots, so frame 2 gives index 4, the point one radius to the
        // right of centre.
        int tip = frame << 1;
        g.drawLine(centerX, centerY, points[tip], points[tip + 1]);
    }

    public final boolean onKeyPressed(int i) {
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        return false;
    }

    /**
     * The requested width and height are ignored, so the bounds always match the sprite size.
     */
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, sprite.getWidth(), sprite.getHeight());
        computeCenter();
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        computeCenter();
    }

    private void computeCenter() {
        centerX = bounds.x + bounds.width / 2;
        centerY = bounds.y + bounds.height / 2;
        // Eight x,y pairs run clockwise from straight up, with screen y growing downward.
        points = new int[] {
            centerX, centerY - radius,
            centerX + diagonal, centerY - diagonal,
            centerX + radius, centerY,
            centerX + diagonal, centerY + diagonal,
            centerX, centerY + radius,
            centerX - diagonal, centerY + diagonal,
            centerX - radius, centerY,
            centerX - diagonal, centerY - diagonal,
        };
    }

    public final int pollEvent() {
        if (!visible)
            return super.pollEvent();

        long now = System.currentTimeMillis();
        // The hand moves only while the component is visible. frame wraps from 7 back to 0, and
        // dirty asks for a repaint.
        if (now - lastFrameTime > 100L) {
            frame = (frame + 1) % 8;
            lastFrameTime = now;
            dirty = true;
        }

        return super.pollEvent();
    }

    private Sprite sprite;
    private long lastFrameTime;
    private int frame;
    private int centerX;
    private int centerY;
    private int diagonal;
    private int radius;
    private int points[];
}
