package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Glyphs sit side by side in one image: glyph i spans x from offsets[i] to offsets[i + 1], so
 * offsets needs one more entry than chars has. Lookups uppercase first, so chars holds the
 * uppercase forms.
 */
public final class BitmapFont implements TextFont {
	
	/**
	 * Supported characters.
	 */
	private final String chars;
	
	/**
	 * Font image.
	 */
	private final LazyImage image;
	
	/**
	 * Font offsets.
	 */
	private final int[] offsets;
	
	/**
	 * Font name.
	 */
	private final String name;
	
	/**
	 * Vertical offset of the glyphs in the image.
	 */
	private final int baseline;
	
	/**
	 * Height of the font.
	 */
	private final int height;
	
	/**
	 * Width of the character space between words.
	 */
	private final int spaceWidth;
	
	/**
	 * Width reserved for the ellipsis.
	 */
	private int ellipsisWidth;
	
	/**
	 * Construct a bitmap font with the given parameters.
	 * 
	 * @param name font name 
	 * @param chars supported characters
	 * @param offsets char offsets
	 * @param image bitmap font image
	 * @param baseline vertical offset of the glyphs
	 * @param height font height
	 * @param spaceWidth width of a space
	 */
	BitmapFont( final String name, final String chars, final int[] offsets, final LazyImage image, final int baseline, final int height, final int spaceWidth ) {
		
		this.name = name;
		this.chars = chars;
		this.offsets = offsets;
		this.image = image;
		this.baseline = baseline;
		this.height = height;
		this.spaceWidth = spaceWidth;
		
		// Room for the ".." that drawString appends when it cuts text. This must run after chars,
		// offsets and spaceWidth are set, because charWidth reads them.
		this.ellipsisWidth = 2 * this.charWidth( '.' );
	}
	
	/**
	 * Determine the width of the character in pixels.
	 *
     * @param chr character to measure
     *
     * @return width of the character in pixels
     */
	public final int charWidth( final char chr ) {
		
		char c;
		
		// Check: c = uppercase( chr );
		if ( ( c = Character.toUpperCase( chr ) ) == ' ') {
			// Return default space width.
			return this.spaceWidth;
		}
		
		// Check new line char.
		if ( c == '\n' ) {
			// No width for new line.
			return 0;
		}
		
		int offset;
		
		// Check character support.
		if ( ( offset = this.chars.indexOf( c ) ) != -1 ) {
			// If offsets is too short for this index, the width falls back to spaceWidth. drawChar
			// has no such guard.
			try {
				// Return character width.
				return this.offsets[ offset + 1 ] - this.offsets[ offset ];
			} catch ( Exception e ) {
			}
		}
		
		// Unsupported char: Return space width.
		return this.spaceWidth;
	}
	
	/**
	 * Determine the width of the given string in pixels.
	 *
     * @param text string to measure
     *
     * @return width of the given string in pixels
     */
	public final int stringWidth( final String text ) {
		
		int totalWidth = 0;
		int len = text.length();
		
		for ( int i = 0; i < len; i++ ) {
			// Get every character width.
			totalWidth += this.charWidth( text.charAt( i ) );
		}
		
		// Return total string width in pixels.
		return totalWidth;
	}
	
	/**
	 * Determine the width of the given characters array in pixels.
	 *
     * @param chrs array of characters to measure
     * @param numchrs number of characters to measure (starting from the beginning of the array)
     *
     * @return width of the given characters in pixels
     */
	public final int charsWidth( final char[] chrs, final int numchrs ) {
		
		int totalWidth = 0;
		
		for ( int i = 0; i < numchrs; i++ ) {
			// Get every character width.
			totalWidth += this.charWidth( chrs[ i ] );
		}
		
		// Return total characters width in pixels.
		return totalWidth;
	}
	
	/**
	 * Draw a character at the given position. 
	 * 
	 * @param g graphics object
     * @param chr character to draw
     * @param x x coordinate of the top-left corner where this character is to be drawn
     * @param y y coordinate of the top-left corner where this character is to be drawn
     *
     * @return width of the character in pixels
     */
	public final int drawChar( final Graphics g, final char chr, final int x, final int y ) {
		
		// Check not space.
		if ( chr != ' ') {
			
			final char c = Character.toUpperCase( chr );
				
			// The clip set below stays in place after return. The image is shifted left by the
			// glyph's offset so that only this glyph shows at x, and the image row at baseline
			// lands on y.
			int offset;
			
			// Check character support.
			if ( ( offset = this.chars.indexOf( c ) ) != -1 ) {
				
				// Get single letter width.
				final int width = this.offsets[ offset + 1 ] - this.offsets[ offset ];
				
				// Restrict drawing to the glyph.
				g.setClip( x, y, width, this.height);
				
				// Draw image in new graphic trace.
				this.image.draw( g, x - this.offsets[ offset ], y - this.baseline);
				
				// Return letter width.
				return width;
			}
		}
		
		// No character to draw: returns space width.
		return this.spaceWidth;
	}
	
	/**
	 * Draw a string at the given position.
	 * 
	 * @param g graphics object
     * @param str string to draw
     * @param x x coordinate of the top-left corner where this string is to be drawn
     * @param y y coordinate of the top-left corner where this string is to be drawn
     * @param width maximum width the string can take, nothing is drawn when 0
     * @param boxHeight height of the box the string is centered in
     * @param anchor 0 left, 1 center or 2 right
     */
	public final void drawString( final Graphics g, final String str, final int x, final int y, final int width, final int boxHeight, final int anchor ) {
		
		// The real text position, the center of the height.
		final int textY = y + ( boxHeight - this.height ) / 2;
		
        // Text to draw, cut with ".." when too wide.
		String finalText;
		
		// A zero width leaves finalText empty, so nothing is drawn.
		if ( width != 0 ) {
			
			String text = str;
			int usedWidth = 0;
			final int len = text.length();
			int i = 0;
			
			// Adds up characters while they fit in width minus the ellipsis. At the first one that
			// does not fit, the text is kept whole if the rest fits, otherwise the first i - 1
			// characters are kept and ".." is appended. Example: width 40, dots 3 px each, ten 5
			// px characters: i stops at 6 (30 px), the rest needs 20 > 10, so five characters plus
			// ".." are drawn.
			while ( true ) {
				if ( i < len ) {
					final int charWidth = this.charWidth( text.charAt( i ) );
					
					// Characters that fit together with the ellipsis.
					if ( usedWidth + charWidth <= width - this.ellipsisWidth ) {
						usedWidth += charWidth;
						i++;
						continue;
					}
					
					// Remaining text does not fit: cut it and add the points.
					if ( this.stringWidth( text.substring( i ) ) > width - usedWidth ) {
						// With nothing left before the cut, only ".." is drawn.
						if ( i <= 1 ) {
							finalText = "..";
							break;
						}
						text = text.substring( 0, i - 1 ) + "..";
					}
				}
				// Also reached when every character fits, leaving the text whole.
				finalText = text;
				break;
			}
		} else {
			finalText = "";
		}
		
		// Align text on x with width and place text.
		switch ( anchor ) {
			case 0: // Draw on left.
				
				// Draw string on given position.
				this.drawText( g, finalText, x, textY );
				break;
				
			// Each half is truncated on its own: width 41 and a 20 px text give x + 20 - 10.
			case 1: // Draw on center.
				
				int textWidth;
				
				// Check for a single character.
				if ( finalText.length() == 1 ) {
					// One character: Get char width.
					textWidth = this.charWidth( finalText.charAt( 0 ) );
				} else {
					// Get string width.
					textWidth = this.stringWidth( finalText );
				}
				
				// Draw text on x sum centered position.
				this.drawText( g, finalText, x + width / 2 - textWidth / 2, textY );
				break;
				
			case 2: // Draw on right.
				
				// Draw text on x sum width minus string width.
				this.drawText( g, finalText, x + width - this.stringWidth( finalText ), textY );
				break;
				
			default: // Wrong anchor value, do nothing.
				break;
		}
	}
	
	/**
	 * Draw a string at the given position.
	 * 
	 * @param g Graphics object
	 * @param text text to draw
	 * @param x x coordinate
	 * @param y y coordinate
	 */
	private void drawText( final Graphics g, final String text, int x, final int y ) {
		// Get draw string size.
		final int len = text.length();

		// Draw text character by character.
		for ( int i = 0; i < len; i++ ) {
			// Each glyph starts where the previous one ended, using drawChar's return as the
			// advance.
			x += this.drawChar( g, text.charAt( i ), x, y);
		}
	}
	
	/**
     * Retrieve the font's height in pixels.
     *
     * @return height of the font in pixels
     */
	public final int getHeight() {
		// Get font base height.
		return this.height;
	}
	
	/**
	 * Check if the given character is supported by the font.
	 * 
	 * @param chr character to check
     *
     * @return <code>true</code> if the given character is supported by the 
     * font, <code>false</code> otherwise
     */
	public final boolean isCharSupported( final char chr ) {
		// Get letter index into chars string.
		if ( this.chars.indexOf( Character.toUpperCase( chr ) ) != -1) {
			// Character supported.
			return true;
		}
		
		// Character is not supported.
		return false;
	}
	
	/**
     * Get the name of this font.
     *
     * @return name of the font
     */
	public final String getName() {
		// Get font name.
		return this.name;
	}
}
