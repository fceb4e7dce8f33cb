/*
 * Contract for objects that paint themselves into a given Rectangle using LCDUI Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {

    public abstract void paint(Graphics g, Rectangle bounds);
}
