/*
 * Builds the login packet (opcode 2) from the player's credentials, language, three further type
 * bytes, screen size, version and phone model. The constructor only stores the values, and execute
 * writes them in a fixed order onto the connection's queue.
 */
package unnamed;

public final class LoginRequest implements NetworkTask {

    private final String userName;
    private final String password;
    private final byte language;
    private final byte typeB;
    private final byte typeC;
    private final byte typeD;
    private final int screenWidth;
    private final int screenHeight;
    private final String version;
    private final String phoneModel;

    public LoginRequest(final String userName, final String password,
        final byte language, final byte typeB, final byte typeC,final byte typeD,
        final int screenWidth, final int screenHeight, String rawVersion,final String rawPhoneModel) {
        this.userName = userName;
        this.password = password;
        this.language = language;
        this.typeB = typeB;
        this.typeC = typeC;
        this.typeD = typeD;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // A null version or phone model becomes an empty string here, so execute always has text
        // to write.
        version = (rawVersion == null) ? "" : rawVersion;
        phoneModel = (rawPhoneModel == null) ? "" : rawPhoneModel;
    }

    public final void execute(final SocketLink connection) {
        final DataWriter writer = new DataWriter();

        writer.writeString(userName);
        writer.writeString(password);
        // A constant 1 sits between the password and the language byte; the fields are written by
        // position, so reordering any write changes the packet layout.
        writer.writeByte((byte) 1);
        writer.writeByte(language);
        writer.writeByte(typeB);
        writer.writeByte(typeC);
        writer.writeByte(typeD);
        writer.writeInt(screenWidth);
        writer.writeInt(screenHeight);
        writer.writeUtf8(version);
        writer.writeUtf8(phoneModel);

        connection.enqueue(writer.toPacket((byte) 2));
    }
}
