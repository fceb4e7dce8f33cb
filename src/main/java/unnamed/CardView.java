/*
 * Draws one playing card from three shared pieces: a frame sprite, a suit sprite and the rank text
 * in a suit-specific font. The static loadConfig fills these resources and the layout offsets
 * once, and both the static drawCard and the instance paintContent read them. Each instance keeps
 * a card index, a colour set and a dimmed flag, and marks itself dirty only when one of these
 * actually changes. When dimmed, the card paints a lazily created ImageBox overlay after the card
 * itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardView extends Component {
    /**
     * The default is outside 0..51, so nothing is drawn until setCardIndex supplies a real card.
     */
    private byte card = 54;

    private static Sprite cardFrame;

    private ImageBox shade;

    private boolean dimmed;

    /**
     * Either 0 or 4; it picks the first or second group of four entries in suitSpriteIds and
     * suitFontNames, indexed as colourBase + card / 13.
     */
    private int colourBase;

    private static Sprite[] suitImages = null;

    private static TextFont[] rankFonts = null;

    /**
     * Eight slots in two groups of four suits; slot colourBase + suit selects both a sprite id
     * here and a font name below.
     */
    private static final int[] suitSpriteIds = {
        83, 84, 85, 86, 83, 87, 85, 88
    };

    private static final String[] suitFontNames = {
        "cards_black", "cards_black", "cards_red", "cards_red", "cards_black", "cards_blue", "cards_red", "cards_green"
    };

    private static int suitX;

    private static int suitY;

    private static int rankX;

    private static int rankY;

    private static int rankWidth;
    
    private static int rankHeight;

    /**
     * Must run before any card is drawn, because drawCard and paintContent use suitImages,
     * rankFonts and cardFrame without null checks; a non-numeric config string makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static void loadConfig(ScreenLoader loader) {
        suitX = Integer.parseInt(loader.getString(22));
        suitY = Integer.parseInt(loader.getString(21));
        rankX = Integer.parseInt(loader.getString(80));
        rankY = Integer.parseInt(loader.getString(78));
        rankWidth = Integer.parseInt(loader.getString(146));
        rankHeight = Integer.parseInt(loader.getString(159));

        CardView.suitImages = new Sprite[suitSpriteIds.length];
        for(int i = 0; i < suitSpriteIds.length; ++i) {
            suitImages[i] = loader.getSprite(suitSpriteIds[i]);
        }

        CardView.rankFonts = new TextFont[suitFontNames.length];
        for(int i = 0; i < CardView.rankFonts.length; ++i) {
            CardView.rankFonts[i] = ResourceManager.getInstance().getFont(suitFontNames[i]);
        }
        
        CardView.cardFrame = loader.getSprite(66);
    }

    /**
     * Returns 0 until loadConfig has set cardFrame.
     */
    public static int getImageWidth() {
        if(cardFrame == null)
            return 0;
        else
            return cardFrame.getWidth();
    }

    public static int getImageHeight() {
        if(cardFrame == null)
            return 0;
        else
            return cardFrame.getHeight();
    }

    /**
     * true selects base 0 and false selects base 4, matching drawCard, where fourColour picks 4.
     */
    public final void setTwoColour(boolean twoColour) {
        if(twoColour) {
            if(colourBase != 0) {
                colourBase = 0;
                dirty = true;
            }
        } else if(colourBase != 4) {
            colourBase = 4;
            dirty = true;
        }
    }

    public final void setCardIndex(byte index) {
        if(card != index) {
            card = index;
            dirty = true;
        }
    }

    public final void setDimmed(boolean flag) {
        if(dimmed != flag) {
            dimmed = flag;
            dirty = true;
        }
    }

    /**
     * The overlay is polled too, but its result is dropped and only the card's own poll result is
     * returned.
     */
    public final int pollEvent() {
        if(shade != null) {
            shade.pollEvent();
        }
        
        return super.pollEvent();
    }

    public CardView(int id) {
        super(id);
    }

    /**
     * Example: index 27 with fourColour false uses slot 0 + 27 / 13 = 2 and rank name 27 % 13 = 1;
     * any index outside 0..51 draws nothing.
     */
    public static void drawCard(Graphics g, int index, boolean fourColour, int x, int y) {
        if(index >= 0 && index < 52) {
            int colourBase = fourColour ? 4 : 0;
            Sprite image = suitImages[colourBase + index / 13];
            TextFont rankFont = rankFonts[colourBase + index / 13];
            cardFrame.draw(g, x, y);
            image.draw(g, x + suitX, y + suitY);
            rankFont.drawString(g, CardRanks.names[index % 13], x + rankX, y + rankY, rankWidth, rankHeight, 0);
        }
    }


    /**
     * Same drawing as drawCard, placed at the component's bounds and using the instance's
     * colourBase.
     */
    protected final void paintContent(Graphics g, ScreenLoader loader) {
        if(card >= 0 && card < 52) {
            Sprite image = suitImages[colourBase + card / 13];
            TextFont rankFont = rankFonts[colourBase + card / 13];
            cardFrame.draw(g, bounds.x, bounds.y);
            image.draw(g, bounds.x + suitX, bounds.y + suitY);
            rankFont.drawString(g, CardRanks.names[card % 13], bounds.x + rankX, bounds.y + rankY, rankWidth, rankHeight, 0);
            
            if(dimmed) {
                // The shade is built once, with the bounds as they are on the first dimmed paint,
                // and mode 3 tiles sprite 1111 across that area.
                if(shade == null) {
                    Sprite shadeImage = loader.getSprite(1111);
                    shade = new ImageBox(0);
                    shade.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    shade.setImage(shadeImage);
                    shade.setMode((byte) 3);
                }
                shade.paint(g, loader);
            }
        }
    }

    public final boolean onKeyPressed(int i) {
        return false;
    }

    public final boolean onPointerPressed(int i, int j) {
        return false;
    }

    public final boolean isFocusable() {
        return false;
    }

}
