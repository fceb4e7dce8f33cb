package unnamed;

// countdown bookkeeping: two counters, an index and the start time
final class TimerState {
    int velocity;
    int delta;
    int base;
    long timestamp;

    TimerState() {
    }

    public final void reset(int index) {
        this.delta = this.velocity = 0;
        this.base = index;
        this.timestamp = System.currentTimeMillis();
    }
}
