package unnamed;

public final class NameFlagMessage implements Packet {
    private final String name;
    private byte flags;

    public NameFlagMessage(String name, byte flags) {
        this.name = name;
        this.flags = flags;
    }

    public final void onConnect(ConnectionManager2 conn) {
        ByteArrayWriter w;
        (w = new ByteArrayWriter()).writeString(name);
        w.writeByte(flags);
        conn.enqueue(w.toPacket((byte) 43));
    }
}
