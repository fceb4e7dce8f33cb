package unnamed;

public final class TimedData implements Stateful {

    public final boolean isActive() {
        return System.currentTimeMillis() - createdAt > 500L;
    }

    public final boolean isReady() {
        return true;
    }

    private TimedData(byte[] bytes, long[] l, byte dummy) {
        data = bytes;
        times = l;
        createdAt = System.currentTimeMillis();
    }

    TimedData(byte[] bytes, long[] l) {
        this(bytes, l, (byte) 0);
    }

    public final byte[] data;
    public final long[] times;
    public final long createdAt;
}
