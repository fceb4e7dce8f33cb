package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CounterDisplay extends Component {

    public CounterDisplay(int id_) {
        super(id_);
    }

    public final void setStatus(PokerHand status) {
        if (this.status != status) {
            this.status = status;
            dirty = true;
        }
    }

    public final void setNumber(long number) {
        if (this.number != number)
            dirty = true;
        this.number = number;
    }

    public final boolean isVisible() {
        return false;
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        if (digitOffsets == null) {
            digitImages = (new Sprite[] {
                loader.getSprite(77), loader.getSprite(78), loader.getSprite(79), loader.getSprite(80), loader.getSprite(81), loader.getSprite(82)
            });
            digitOffsets = new int[4][];
            digitOffsets[0] = new int[2];
            digitOffsets[0][0] = 0;
            digitOffsets[0][1] = 0;
            digitOffsets[1] = new int[2];
            digitOffsets[1][0] = digitImages[0].getWidth() + 1;
            digitOffsets[1][1] = 0;
            digitOffsets[2] = new int[2];
            digitOffsets[2][0] = 0;
            digitOffsets[2][1] = digitImages[0].getHeight() + 1;
            digitOffsets[3] = new int[2];
            digitOffsets[3][0] = digitOffsets[1][0];
            digitOffsets[3][1] = digitOffsets[2][1];
        }
        if (number == 0L) {
            return;
        }
        int count = 0;
        if (status == null) {
            return;
        }
        if (status.seat.currency == 0) {
            SaveRecord state = status.state;
            Stakes playerState = status.seat;
            switch (state.priority) {
                case 1:
                case 2:
                    count = (int) (number / playerState.bigBlind);
                    if (number % playerState.bigBlind != 0L)
                        count++;
                    break;

                case 3:
                case 4:
                case 5:
                    count = (int) (number / (playerState.bigBlind << 1));
                    if (number % (playerState.bigBlind << 1) != 0L)
                        count++;
                    break;
            }
            count = Math.min(4, count);
            for (int i = 0; i < count; i++)
                digitImages[5].draw(g, bounds.x + digitOffsets[i][0], bounds.y + digitOffsets[i][1]);

            return;
        }
        if (number >= 100000L) {
            digitImages[0].draw(g, bounds.x + digitOffsets[count][0], bounds.y + digitOffsets[count][1]);
            count++;
        }
        if (number % 100000L >= 10000L) {
            digitImages[1].draw(g, bounds.x + digitOffsets[count][0], bounds.y + digitOffsets[count][1]);
            count++;
        }
        if (number % 10000L >= 1000L) {
            digitImages[2].draw(g, bounds.x + digitOffsets[count][0], bounds.y + digitOffsets[count][1]);
            count++;
        }
        if (number % 1000L >= 100L) {
            digitImages[3].draw(g, bounds.x + digitOffsets[count][0], bounds.y + digitOffsets[count][1]);
            count++;
        }
        if (count < 4 && number % 100L >= 1L)
            digitImages[4].draw(g, bounds.x + digitOffsets[count][0], bounds.y + digitOffsets[count][1]);
    }

    public final boolean onKeyPressed(int i) {
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        return false;
    }

    private static Sprite[] digitImages;
    private static int[][] digitOffsets;
    private long number;
    private PokerHand status;
}
