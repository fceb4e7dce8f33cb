package unnamed;

// condition that is always ready and becomes active once 500 ms have passed
public final class PotAward implements Stateful {
    public final byte[] seats;
    public final long[] amounts;
    public final long createdAt;

    PotAward(byte[] seats, long[] amounts) {
       this.seats = seats;
       this.amounts = amounts;
       this.createdAt = System.currentTimeMillis();
    }

    /**
     * Blocking, unlike NoticeTimer; done once more than 500 ms have passed.
     */
    public final boolean isBlocking() {
       return true;
    }

    public final boolean isDone() {
       return System.currentTimeMillis() - this.createdAt > 500L;
    }
}
