package unnamed;

// request with an optional long key, an optional int or long value and the given opcode
public final class ParamPacket implements ConnectionListener {
    private final long key;       // -1 means not written
    private final byte type;      // opcode
    private final int intValue;   // used unless type == 72
    private final long longValue; // used when type == 72

    public ParamPacket(long key, byte type) {
        this(key, type, 0L);
    }

    public ParamPacket(long key, byte type, long value) {
        this.key = key;
        this.type = type;
        if (type == 72) {
            this.longValue = value;
            this.intValue = 0;
        } else {
            this.longValue = 0L;
            this.intValue = (int)value;
        }

    }

    public final void onConnect(ConnectionManager2 connection) {
        DataWriter writer;
        if (this.key != -1L) {
            (writer = new DataWriter()).writeLong(this.key);
        } else {
            writer = new DataWriter();
        }

        if (this.intValue != 0) {
            writer.writeInt(this.intValue);
        }

        if (this.longValue != 0L) {
            writer.writeLong(this.longValue);
        }

        connection.enqueue(writer.toPacket(this.type));
    }
}
