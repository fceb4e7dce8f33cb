package unnamed;

// condition that is always ready and becomes active once 500 ms have passed
public final class TimeoutCondition implements Stateful {
    public final byte[] bytes;
    public final long[] values;
    public final long createdAt;

    TimeoutCondition(byte[] bytes, long[] values) {
       this.bytes = bytes;
       this.values = values;
       this.createdAt = System.currentTimeMillis();
    }

    public final boolean isReady() {
       return true;
    }

    public final boolean isActive() {
       return System.currentTimeMillis() - this.createdAt > 500L;
    }
}
