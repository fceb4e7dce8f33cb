package unnamed;

// blinks one seat's label for up to 100 seconds
final class BlinkCondition implements Stateful {
    final PokerHand target;
    final byte seat;   // index of the seat that blinks
    private final long startedAt;
    private final long deadline;

    BlinkCondition(PokerHand target, byte seat) {
        this.target = target;
        this.seat = seat;
        this.startedAt = System.currentTimeMillis();
        this.deadline = this.startedAt + 100000L;
    }

    public final boolean isBlocking() {
        return false;
    }

    // toggles the label every 300 ms; returns true once the deadline has passed
    public final boolean isDone() {
        // The label toggles every 300 ms: 650 ms elapsed gives period 2 (shown), and 950 ms gives
        // 3 (hidden). After the deadline it stays hidden.
        long period = (System.currentTimeMillis() - this.startedAt) / 300L;
        boolean expired = System.currentTimeMillis() > this.deadline;
        // An empty seat toggles nothing but still expires.
        if(this.target.players[this.seat] != null) {
            this.target.players[this.seat].enabled = !expired && (period & 1L) == 0L;
        }

        return expired;
    }
}
