package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardView extends Component {
    private byte state = 54;

    private static Sprite cardFrame;

    private ImageBox highlight;

    private boolean selected3;

    private int faceOffset;

    private static Sprite[] cardImages = null;

    private static TextFont[] labelFonts = null;

    private static final int[] cardIds = {
        83, 84, 85, 86, 83, 87, 85, 88
    };

    private static final String[] skinNames = {
        "cards_black", "cards_black", "cards_red", "cards_red", "cards_black", "cards_blue", "cards_red", "cards_green"
    };

    private static int imageOffsetX;

    private static int imageOffsetY;

    private static int pipOffsetX;

    private static int pipOffsetY;

    private static int pipWidth;
    
    private static int pipHeight;

    public static void loadConfig(ScreenLoader loader) {
        imageOffsetX = Integer.parseInt(loader.getString(22));
        imageOffsetY = Integer.parseInt(loader.getString(21));
        pipOffsetX = Integer.parseInt(loader.getString(80));
        pipOffsetY = Integer.parseInt(loader.getString(78));
        pipWidth = Integer.parseInt(loader.getString(146));
        pipHeight = Integer.parseInt(loader.getString(159));

        CardView.cardImages = new Sprite[cardIds.length];
        for(int i = 0; i < cardIds.length; ++i) {
            cardImages[i] = loader.getSprite(cardIds[i]);
        }

        CardView.labelFonts = new TextFont[skinNames.length];
        for(int i = 0; i < CardView.labelFonts.length; ++i) {
            CardView.labelFonts[i] = ResourceManager.getInstance().getFont(skinNames[i]);
        }
        
        CardView.cardFrame = loader.getSprite(66);
    }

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

    public final void setFaceUp(boolean flag) {
        if(flag) {
            if(faceOffset != 0) {
                faceOffset = 0;
                dirty = true;
            }
        } else if(faceOffset != 4) {
            faceOffset = 4;
            dirty = true;
        }
    }

    public final void setCardIndex(byte index) {
        if(state != index) {
            state = index;
            dirty = true;
        }
    }

    public final void setSelected(boolean flag) {
        if(selected3 != flag) {
            selected3 = flag;
            dirty = true;
        }
    }

    public final int pollEvent() {
        if(highlight != null) {
            highlight.pollEvent();
        }
        
        return super.pollEvent();
    }

    public CardView(int id) {
        super(id);
    }

    public static void drawCard(Graphics g, int index, boolean faceUp, int x, int y) {
        if(index >= 0 && index < 52) {
            int faceBase = faceUp ? 4 : 0;
            Sprite image = cardImages[faceBase + index / 13];
            TextFont rankFont = labelFonts[faceBase + index / 13];
            cardFrame.draw(g, x, y);
            image.draw(g, x + imageOffsetX, y + imageOffsetY);
            rankFont.drawString(g, CardRanks.names[index % 13], x + pipOffsetX, y + pipOffsetY, pipWidth, pipHeight, 0);
        }
    }


    protected final void paintContent(Graphics g, ScreenLoader loader) {
        if(state >= 0 && state < 52) {
            Sprite image = cardImages[faceOffset + state / 13];
            TextFont rankFont = labelFonts[faceOffset + state / 13];
            cardFrame.draw(g, bounds.x, bounds.y);
            image.draw(g, bounds.x + imageOffsetX, bounds.y + imageOffsetY);
            rankFont.drawString(g, CardRanks.names[state % 13], bounds.x + pipOffsetX, bounds.y + pipOffsetY, pipWidth, pipHeight, 0);
            
            if(selected3) {
                if(highlight == null) {
                    Sprite highlightImg = loader.getSprite(1111);
                    highlight = new ImageBox(0);
                    highlight.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    highlight.setImage(highlightImg);
                    highlight.setMode((byte) 3);
                }
                highlight.paint(g, loader);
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
