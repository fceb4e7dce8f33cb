package unnamed;

// countdown bookkeeping: two counters, an index and the start time
final class TimerState {
    int countA;
    int countB;
    int index;
    long startedAt;

    TimerState() {
    }

    public final void reset(int index) {
        this.countB = this.countA = 0;
        this.index = index;
        this.startedAt = System.currentTimeMillis();
    }
}
