package unnamed;

// blinks one seat's label for up to 100 seconds
final class BlinkCondition implements Stateful {
    final PokerHand target;
    final byte blinkPhase;   // index of the seat that blinks
    private final long startedAt;
    private final long deadline;

    BlinkCondition(PokerHand target, byte blinkPhase) {
        this.target = target;
        this.blinkPhase = blinkPhase;
        this.startedAt = System.currentTimeMillis();
        this.deadline = this.startedAt + 100000L;
    }

    public final boolean isReady() {
        return false;
    }

    // toggles the label every 300 ms; returns true once the deadline has passed
    public final boolean isActive() {
        long period = (System.currentTimeMillis() - this.startedAt) / 300L;
        boolean expired = System.currentTimeMillis() > this.deadline;
        if(this.target.players[this.blinkPhase] != null) {
            this.target.players[this.blinkPhase].enabled = !expired && (period & 1L) == 0L;
        }

        return expired;
    }
}
