package unnamed;

public final class StringArrayMessage implements ConnectionListener {
    private final String key;
    private final int value;
    private final int kind;
    private final String[] items;

    public StringArrayMessage(String key, int value, int kind, String[] items) {
        this.key = key;
        this.value = value;
        this.kind = kind;

        if (items == null) {
            items = new String[0];
        }
        this.items = items;
    }

    public void onConnect(ConnectionManager2 connection) {

        DataWriter writer = new DataWriter();

        writer.writeUtf8(this.key);
        writer.writeUtf8(new StringBuffer().append("").append(this.value).toString());
        writer.writeInt(this.kind);
        writer.writeInt(this.items.length);

        for (int i = 0; i < this.items.length; i++) {
            writer.writeUtf8(this.items[i]);
        }

        connection.enqueue(writer.toPacket((byte) 60));
    }
}
