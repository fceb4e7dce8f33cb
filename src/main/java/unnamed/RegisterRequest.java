/*
 * Serializes a new account's credentials, referrer id, game settings, locale, language and
 * advertiser id. The constructor fills flags, player limits and timeout with fixed values that
 * every registration sends.
 */
package unnamed;

// registration request sent from the register screen (opcode 1)
public final class RegisterRequest implements NetworkTask {
    private final String userName;
    private final String password;
    private final long referrerId;
    private final String gameType;
    private final String variant;
    private final String extra;
    private final short flags;
    private final byte minPlayers;
    private final byte maxPlayers;
    private final short timeout;
    private final String locale;
    private final byte language;
    private final String advertiserId;

    public RegisterRequest(String userName, String password, long referrerId, String gameType, String variant, String extra, String locale, byte language, String advertiserId) {
        this.userName = userName;
        this.password = password;
        this.referrerId = referrerId;
        this.gameType = gameType;
        this.variant = variant;
        this.extra = extra;
        // Fixed values: flags -1, minimum players 2, maximum players -1 and timeout -1, written as
        // short, byte, byte and short.
        this.flags = -1;
        this.minPlayers = 2;
        this.maxPlayers = -1;
        this.timeout = -1;
        this.locale = locale;
        this.language = language;
        // A null advertiser id is sent as an empty string; the other strings are passed through as
        // given.
        this.advertiserId = advertiserId == null ? "" : advertiserId;
    }

    public final void execute(SocketLink connection) {
        DataWriter writer;
        (writer = new DataWriter()).writeString(this.userName);
        writer.writeString(this.password);
        writer.writeLong(this.referrerId);
        writer.writeString(this.gameType);
        writer.writeString(this.variant);
        writer.writeString(this.extra);
        writer.writeShort(this.flags);
        writer.writeByte(this.minPlayers);
        writer.writeByte(this.maxPlayers);
        writer.writeShort(this.timeout);
        writer.writeString(this.locale);
        writer.writeByte(this.language);
        // Only the advertiser id goes through writeUtf8 and every other string through
        // writeString; fields are read by position, so each write's order and method must stay as
        // they are.
        writer.writeUtf8(this.advertiserId);

        connection.enqueue(writer.toPacket((byte)1));
    }
}
