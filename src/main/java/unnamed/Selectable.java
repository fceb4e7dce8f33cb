/*
 * Contract for items that report whether they can be selected and paint themselves into a box,
 * told whether they are currently selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Selectable {

    public abstract boolean isSelectable();

    public abstract void paint(Graphics g, int x, int y, int w, int h, boolean selected);
}
