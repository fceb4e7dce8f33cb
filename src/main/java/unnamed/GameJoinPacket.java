package unnamed;

// registration request sent from the register screen (opcode 1)
public final class GameJoinPacket implements ConnectionListener {
    private final String tableName;
    private final String password;
    private final long id;
    private final String gameType;
    private final String variant;
    private final String extra;
    private final short flags;
    private final byte minPlayers;
    private final byte maxPlayers;
    private final short timeout;
    private final String locale;
    private final byte language;
    private final String referrer;

    public GameJoinPacket(String tableName, String password, long id, String gameType, String variant, String extra, String locale, byte language, String referrer) {
        this.tableName = tableName;
        this.password = password;
        this.id = id;
        this.gameType = gameType;
        this.variant = variant;
        this.extra = extra;
        this.flags = -1;
        this.minPlayers = 2;
        this.maxPlayers = -1;
        this.timeout = -1;
        this.locale = locale;
        this.language = language;
        this.referrer = referrer == null ? "" : referrer;
    }

    public final void onConnect(ConnectionManager2 connection) {
        DataWriter writer;
        (writer = new DataWriter()).writeString(this.tableName);
        writer.writeString(this.password);
        writer.writeLong(this.id);
        writer.writeString(this.gameType);
        writer.writeString(this.variant);
        writer.writeString(this.extra);
        writer.writeShort(this.flags);
        writer.writeByte(this.minPlayers);
        writer.writeByte(this.maxPlayers);
        writer.writeShort(this.timeout);
        writer.writeString(this.locale);
        writer.writeByte(this.language);
        writer.writeUtf8(this.referrer);

        connection.enqueue(writer.toPacket((byte)1));
    }
}
