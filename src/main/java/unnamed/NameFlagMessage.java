package unnamed;

public final class NameFlagMessage implements ConnectionListener {
    private final String name;
    private byte flags;

    public NameFlagMessage(String name, byte flags) {
        this.name = name;
        this.flags = flags;
    }

    public final void onConnect(ConnectionManager2 conn) {
        DataWriter w;
        (w = new DataWriter()).writeString(name);
        w.writeByte(flags);
        conn.enqueue(w.toPacket((byte) 43));
    }
}
