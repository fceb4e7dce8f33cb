package unnamed;

// single UTF-8 string with opcode 68
public final class StringPacket implements ConnectionListener {
    private final String value;

    public StringPacket(String value) {
        this.value = value;
    }

    public final void onConnect(ConnectionManager2 connection) {
        DataWriter writer;
        (writer = new DataWriter()).writeUtf8(this.value);

        connection.enqueue(writer.toPacket((byte)68));
    }
}
