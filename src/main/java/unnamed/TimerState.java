package unnamed;

// drag scrolling of the portal form: fling velocity, pending drag delta, base position and the time of the last change
final class TimerState {
    int velocity;
    int delta;
    int base;
    long timestamp;

    TimerState() {
    }

    /**
     * Clears velocity and pending delta, anchors base at the given index and restarts the
     * timestamp.
     */
    public final void reset(int index) {
        this.delta = this.velocity = 0;
        this.base = index;
        this.timestamp = System.currentTimeMillis();
    }
}
