/*
 * Full-screen canvas that draws a centred "LOADING" and "PLEASE WAIT" message and an animated bar
 * on a dark green background. While the public running flag is true, run() requests a repaint
 * every 200 ms. Each paint advances animPos, which both moves a grey marker across the bar and
 * sets its brightness. Clearing running ends the loop at its next check.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Canvas implements Runnable {

    private int backgroundColor;
    private int foregroundColor;
    private int animPos;
    public volatile boolean running;

    public LoadingScreen() {
        backgroundColor = 0x0F3909;
        foregroundColor = 0xffffff;

        setFullScreenMode(true);
    }

    public final void run() {
        while (running) {
            repaint();

            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }
        }
    }

    protected final void paint(final Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());

        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        final Font fnt = Font.getDefaultFont();

        g.setFont(fnt);
        g.setColor(foregroundColor);
        g.drawString("LOADING",
            ((getWidth() / 2) - (fnt.stringWidth("LOADING") / 2)),
            ((getHeight() / 2) - fnt.getHeight() - 5),Graphics.TOP | Graphics.LEFT);
        g.drawString("PLEASE WAIT",
            ((getWidth() / 2) - (fnt.stringWidth("PLEASE WAIT") / 2)),
            ((getHeight() / 2) + 5),Graphics.TOP | Graphics.LEFT);

        final int barWidth = (getWidth() << 1) / 3;
        final int barHeight = getHeight() / 12;
        final int x = (getWidth() / 2) - (barWidth / 2);
        final int y = getHeight() - barHeight - 20; // 20px above the bottom edge
        final int markerWidth = (barWidth / 4) - 4;

        // Wraps below 255 in steps of 20, so 240 is followed by 260 % 255 = 5. The value is
        // advanced on each paint, not on each pass of run().
        animPos = (animPos + 20) % 255;

        // marker travels over the bar width minus its own width and both 2px borders
        final int markerX = (x + 2 + (((animPos * ((barWidth - markerWidth) - 4)) / 255)));
        g.fillRect(x, y, barWidth, barHeight);
        g.setColor(backgroundColor);
        g.fillRect(x + 2, y + 2, barWidth - 4, barHeight - 4);
        // Equal red, green and blue give a grey that brightens as the marker moves right.
        g.setColor((animPos << 16) | (animPos << 8) | (animPos));
        g.fillRect(markerX, y + 2, markerWidth, barHeight - 4);
    }
}
