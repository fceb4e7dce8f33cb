package unnamed;

// single UTF-8 string with opcode 68
public final class StringPacket implements Packet {
    private final String value;

    public StringPacket(String value) {
        this.value = value;
    }

    public final void send(ConnectionManager2 connection) {
        DataWriter writer;
        (writer = new DataWriter()).writeUtf8(this.value);

        connection.enqueue(writer.toPacket((byte)68));
    }
}
