/*
 * Animates a deal over about one second by writing cards into the PokerHand's player card arrays
 * as time passes. Steps go through every seat for the first card and then every seat for the
 * second. isDone is polled repeatedly: it applies each step whose time has come and returns true
 * once all steps, two per seat, are done.
 */
package unnamed;

public final class FrameAnimator implements Stateful {
    private final PokerHand target;
    private final byte[] seats;
    private final byte[][] cards;
    private final long startTime;
    private final long frameDuration;
    private int dealt = 0;

    FrameAnimator(PokerHand hand, byte[] seats, byte[][] cards) {
        this.target = hand;
        this.seats = seats;
        this.cards = cards;
        this.startTime = System.currentTimeMillis();
        // Example: 4 seats make 8 steps of 125 ms each.
        this.frameDuration = 1000L / (seats.length << 1);
    }

    public final boolean isBlocking() {
        return true;
    }

    public final boolean isDone() {
        int updatesToDo = Math.min((int) ((System.currentTimeMillis() - this.startTime) / this.frameDuration), this.seats.length << 1);
        if (updatesToDo > this.dealt) {
            for (int i = this.dealt; i < updatesToDo; ++i) {
                // k is the seat and j is the card slot. With 3 seats, step 4 gives seat index 1
                // and card 1. An empty seat (null player) still uses up its step.
                int k = i % this.seats.length;
                int j = i / this.seats.length;
                if (this.target.players[this.seats[k]] != null) {
                    this.target.players[this.seats[k]].cards[j] = this.cards[k][j];
                }
            }
            this.dealt = updatesToDo;
        }

        return this.dealt >= this.seats.length << 1;
    }
}
