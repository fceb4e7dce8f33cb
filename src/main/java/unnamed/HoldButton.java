/*
 * Button that tracks how long it is held. Key code 8, or a press inside its bounds, focuses it and
 * starts the timer, and every later press refreshes the tick. pollEvent blurs it once 500 ms pass
 * without a refresh, so getElapsed gives the time since the hold began. It draws a centred sprite
 * over the base TextItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HoldButton extends TextItem {
    private Sprite content;
    private long lastTick;
    private long startTime;

    public HoldButton() {
        super(-1);
    }

    public final void setContent(Sprite s) {
        content = s;
        dirty = true;
    }

    /**
     * Text is ignored, so only the sprite is shown as content.
     */
    public final void setText(String ignored) {
    }

    public final void paintContent(Graphics g, ScreenLoader s) {
        super.paintContent(g, s);
        if (content != null) {
            // Example: bounds x 10 and width 60 with a sprite 20 wide give x = 30.
            int x = bounds.x + (bounds.width - content.getWidth()) / 2;
            int y = bounds.y + (bounds.height - content.getHeight()) / 2;
            content.draw(g, x, y);
        }
    }

    public final boolean onKeyPressed(int key) {
        if (key == 8) {
            if (!focused) {
                onFocus();
                startTime = System.currentTimeMillis();
                lastTick = startTime;
            } else {
                lastTick = System.currentTimeMillis();
            }
            // Event 3 is queued on every press, first or repeated.
            queueEvent(3);
            return true;
        } else {
            return false;
        }
    }

    public final boolean onPointerPressed(int x, int y) {
        if (containsPoint(x, y)) {
            if (!focused) {
                onFocus();
                startTime = System.currentTimeMillis();
                lastTick = startTime;
            } else {
                lastTick = System.currentTimeMillis();
            }
            queueEvent(3);
            return true;
        } else {
            return false;
        }
    }

    public final int pollEvent() {
        if (focused) {
            long now = System.currentTimeMillis();
            // Example: last tick at 1000 ms and a poll at 1501 ms blurs the button, ending the
            // hold; the next press restarts startTime.
            if (now - lastTick > 500L) {
                onBlur();
            }
        }
        return super.pollEvent();
    }

    public final long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }
}
