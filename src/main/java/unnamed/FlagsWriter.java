package unnamed;

public final class FlagsWriter implements ConnectionListener {

    private byte kind;
    private final byte flags;

    public FlagsWriter(byte kind, byte flags) {
        this.kind = kind;
        this.flags = flags;
    }

    public final void onConnect(ConnectionManager2 client) {
        DataWriter writer;
        (writer = new DataWriter()).writeByte(this.kind);
        writer.writeBoolean((this.flags & 0x1) > 0);
        writer.writeBoolean((this.flags & 0x2) > 0);
        writer.writeBoolean((this.flags & 0x4) > 0);
        writer.writeBoolean((this.flags & 0x8) > 0);
        writer.writeBoolean((this.flags & 0x10) > 0);
        client.enqueue(writer.toPacket((byte) 75));
    }
}
