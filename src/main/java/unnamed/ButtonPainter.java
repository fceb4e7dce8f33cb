/*
 * Draws a button's background and centred label. The background is either a three-piece sprite
 * skin or, without a skin, a colour fill. The label uses the normal, pressed or disabled font. The
 * skin constructor takes font names, which are resolved through ResourceManager on the first draw
 * or font query. The font constructor takes fonts directly and has a fill colour only for the
 * pressed state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonPainter {
	private final Sprite[]		normalSkin;
	private final Sprite[]		pressedSkin;
	
	private final String		normalFontName;
	private TextFont	normalFont;
	private final String		pressedFontName;
	private TextFont	pressedFont;
	private final String		disabledFontName;
	private TextFont	disabledFont;
	
	private final int		normalColor;
	private final int		pressedColor;
	
	public ButtonPainter(Sprite[] normalSkin, Sprite[] pressedSkin, String normalFont, String pressedFont, String disabledFont) {
		this.normalSkin = normalSkin;
		this.pressedSkin = pressedSkin;
		
		this.normalFontName = normalFont;
		this.pressedFontName = pressedFont;
		this.disabledFontName = disabledFont;
		
		// 0x7F000000 marks "no fill": drawButton skips the rectangle when the chosen colour equals
		// it, so painters built from a skin never fill.
		this.normalColor = 0x7F000000;
		this.pressedColor = 0x7F000000;
	}
	
	public ButtonPainter(TextFont normalFont, TextFont pressedFont, TextFont disabledFont) {
		this.normalFont = normalFont;
		this.pressedFont = pressedFont;
		this.disabledFont = disabledFont;
		
		this.normalFontName = null;
		this.pressedFontName = null;
		this.disabledFontName = null;
		
		this.normalColor = 0x7F000000;
		this.pressedColor = 0x00B6E650;
		
		this.normalSkin = null;
		this.pressedSkin = null;
	}
	
	public final void drawButton(Graphics g, String text, boolean disabled, boolean pressed, int x, int y, int width, int height) {
		// Fonts given by name start as null, and all three are loaded together on first use.
		if (this.normalFont == null) {
			this.loadFonts();
		}
		
		if (this.normalSkin != null) {
			int skinHeight = this.getSkinHeight();
			
			if (!disabled) {
				// Disabled buttons get no skin, only the label. The skin is centred vertically,
				// with the left cap, tiled middle pieces and the right cap. For example, with x 0,
				// width 100, caps 10 wide and a 30-wide tile, tiles go at 10, 40 and 70, the last
				// clipped to 20, and the right cap at 90.
				int skinY = y + (height - skinHeight) / 2;
				
				Sprite[] skin = (pressed) ? this.pressedSkin : this.normalSkin;
				
				skin[0].draw(g, x, skinY);
				
				int skinX = x + skin[0].getWidth();
				
				for (; skinX < x + width - skin[0].getWidth(); skinX += skin[1].getWidth()) {
					skin[1].drawClipped(g, skinX, skinY, Math.min(x + width - skin[0].getWidth() - skinX, skin[1].getWidth()), skinHeight);
				}
				
				skin[2].draw(g, x + width - skin[0].getWidth(), skinY);
			}
		} else {
			int color = (pressed) ? this.pressedColor : this.normalColor;
			if (color != 0x7F000000) {
				// The clip narrows the full-width fill to the label width plus 8, centred. It is
				// not reset, so the label drawn below shares that clip.
				int clipWidth = this.normalFont.stringWidth(text) + 8;
				
				g.setClip(x + width / 2 - clipWidth / 2, y, clipWidth, height);
				
				g.setColor(color);
				g.fillRect(x, y, width, height);
			}
		}
		
		if (text != null) {
			if (!disabled) {
				((pressed) ? this.pressedFont : this.normalFont).drawString(g, text, x, y, width, height, 1);
			} else {
				this.disabledFont.drawString(g, text, x, y, width, height, 1);
			}
		}
	}
	
	public final int getSkinHeight() {
		if (this.normalSkin != null) {
			return this.normalSkin[0].getHeight();
		}
		return this.normalFont.getHeight();
	}
	
	public final int getSkinWidth() {
		if (this.normalSkin == null) {
			return 0;
		}
		return this.normalSkin[0].getWidth() + this.normalSkin[1].getWidth() + this.normalSkin[2].getWidth();
	}
	
	public final TextFont getPressedFont() {
		if (this.pressedFont == null) {
			this.loadFonts();
		}
		return this.pressedFont;
	}
	
	public final TextFont getNormalFont() {
		if (this.normalFont == null) {
			this.loadFonts();
		}
		return this.normalFont;
	}
	
	private void loadFonts() {
		this.normalFont = ResourceManager.getInstance().getFont(this.normalFontName);
		this.pressedFont = ResourceManager.getInstance().getFont(this.pressedFontName);
		this.disabledFont = ResourceManager.getInstance().getFont(this.disabledFontName);
	}
	
	public final boolean hasSkin() {
		return this.normalSkin != null;
	}

}
