package unnamed;

public final class LongMessage implements ConnectionListener {

    private final long value;

    public LongMessage(long value) {
        this.value = value;
    }

    public final void onConnect(ConnectionManager2 out) {
        DataWriter writer = new DataWriter();
        writer.writeLong(value);
        out.enqueue(writer.toPacket((byte) 8));
    }
}
