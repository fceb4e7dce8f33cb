/*
 * Draws up to four chip sprites for a bet amount in a 2x2 grid. When the hand's currency is 0, it
 * repeats sprite 5 once per big blind on streets 1 and 2, or once per two big blinds on streets 3
 * to 5, rounding up. Otherwise it draws one chip per decimal place from 100000 down to 1. Sprites
 * and offsets are static: they are loaded on the first paint and shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChipDisplay extends Component {

    public ChipDisplay(int id) {
        super(id);
    }

    public final void setHand(PokerHand hand) {
        if (this.hand != hand) {
            this.hand = hand;
            dirty = true;
        }
    }

    public final void setAmount(long amount) {
        // Dirty is set only when the amount actually changes.
        if (this.amount != amount)
            dirty = true;
        this.amount = amount;
    }

    public final boolean isFocusable() {
        return false;
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        // Slot 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. Slots are one chip
        // width or height plus a pixel apart, measured from sprite 77.
        if (chipOffsets == null) {
            chipImages = (new Sprite[] {
                loader.getSprite(77), loader.getSprite(78), loader.getSprite(79), loader.getSprite(80), loader.getSprite(81), loader.getSprite(82)
            });
            chipOffsets = new int[4][];
            chipOffsets[0] = new int[2];
            chipOffsets[0][0] = 0;
            chipOffsets[0][1] = 0;
            chipOffsets[1] = new int[2];
            chipOffsets[1][0] = chipImages[0].getWidth() + 1;
            chipOffsets[1][1] = 0;
            chipOffsets[2] = new int[2];
            chipOffsets[2][0] = 0;
            chipOffsets[2][1] = chipImages[0].getHeight() + 1;
            chipOffsets[3] = new int[2];
            chipOffsets[3][0] = chipOffsets[1][0];
            chipOffsets[3][1] = chipOffsets[2][1];
        }
        // A zero amount or a missing hand draws nothing, but the static sprites are still loaded
        // first.
        if (amount == 0L) {
            return;
        }
        int count = 0;
        if (hand == null) {
            return;
        }
        if (hand.stakes.currency == 0) {
            TableState state = hand.state;
            Stakes playerState = hand.stakes;
            switch (state.street) {
                case 1:
                case 2:
                    // Example: big blind 20 and amount 50 on street 1 give 2, plus 1 for the
                    // remainder, so 3 chips. On street 3 the unit is 40, giving 2.
                    count = (int) (amount / playerState.bigBlind);
                    if (amount % playerState.bigBlind != 0L)
                        count++;
                    break;

                case 3:
                case 4:
                case 5:
                    count = (int) (amount / (playerState.bigBlind << 1));
                    if (amount % (playerState.bigBlind << 1) != 0L)
                        count++;
                    break;
            }
            // Other streets leave the count at zero and draw nothing, and at most four slots
            // exist.
            count = Math.min(4, count);
            for (int i = 0; i < count; i++)
                chipImages[5].draw(g, bounds.x + chipOffsets[i][0], bounds.y + chipOffsets[i][1]);

            return;
        }
        // Each test looks at one digit: 100000 and above, then the ten-thousands, thousands and
        // hundreds of the remainder, then anything below 100. Example: 123456 draws sprites 0 to
        // 3, filling all four slots, so sprite 4 is skipped.
        if (amount >= 100000L) {
            chipImages[0].draw(g, bounds.x + chipOffsets[count][0], bounds.y + chipOffsets[count][1]);
            count++;
        }
        if (amount % 100000L >= 10000L) {
            chipImages[1].draw(g, bounds.x + chipOffsets[count][0], bounds.y + chipOffsets[count][1]);
            count++;
        }
        if (amount % 10000L >= 1000L) {
            chipImages[2].draw(g, bounds.x + chipOffsets[count][0], bounds.y + chipOffsets[count][1]);
            count++;
        }
        if (amount % 1000L >= 100L) {
            chipImages[3].draw(g, bounds.x + chipOffsets[count][0], bounds.y + chipOffsets[count][1]);
            count++;
        }
        // Only this last chip needs the slot check, since the four tests before it fill at most
        // slots 0 to 3.
        if (count < 4 && amount % 100L >= 1L)
            chipImages[4].draw(g, bounds.x + chipOffsets[count][0], bounds.y + chipOffsets[count][1]);
    }

    public final boolean onKeyPressed(int key) {
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        return false;
    }

    /**
     * Shared by all instances and filled on the first paint, so the sprites come from the first
     * loader passed in.
     */
    private static Sprite[] chipImages;
    private static int[][] chipOffsets;
    private long amount;
    private PokerHand hand;
}
