package unnamed;

public final class ByteBlock {
    public byte[] data;
    public long offset;
    public long end;
    public boolean ready;

    public final byte[] getData() {
        return data;
    }

    public final long getOffset() {
        return offset;
    }

    public final long getEnd() {
        return end;
    }

    public final boolean isReady() {
        return ready;
    }

    ByteBlock(byte[] data) {
        this(data, 0, 0);
    }

    ByteBlock(byte[] data, long offset, long end) {
        this.data = data;
        this.offset = offset;
        this.end = end;
        this.ready = false;
    }
}
