package unnamed;

public final class ConfigMessage 
    implements ConnectionListener
{

    public ConfigMessage(int key, int value, byte flags, byte type)
    {
        this.key = key;
        this.value = value;
        this.flags = flags;
        version = 4;
        this.type = type;
    }

    public final void onConnect(ConnectionManager2 connection)
    {
        DataWriter buffer;
        (buffer = new DataWriter()).writeInt(key);
        buffer.writeInt(value);
        buffer.writeByte(flags);
        buffer.writeInt(version);
        buffer.writeByte(type);
        connection.enqueue(buffer.toPacket((byte)59));
    }

    private final int version;

    private final int value;

    private final int key;

    private final byte flags;

    private final byte type;
}
