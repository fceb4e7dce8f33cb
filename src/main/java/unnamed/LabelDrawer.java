/*
 * Paints a fixed text in one font, shifted right by a stored offset, as a row that always reports
 * itself unselectable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabelDrawer implements Selectable {
   public String text;
   private TextFont font;
   private int xOffset;

   public LabelDrawer(TextFont font, String text, int xOffset) {
      this.text = text;
      this.font = font;
      this.xOffset = xOffset;
   }

   public final void paint(Graphics g, int x, int y, int w, int h, boolean selected) {
      // The selected flag is ignored, so the label looks the same either way.
      this.font.drawString(g, this.text, x + this.xOffset, y, w, h, 0);
   }

   public final boolean isSelectable() {
      return false;
   }
}
