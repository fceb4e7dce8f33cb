/*
 * Requests a portal page as opcode 59 with the screen size, language, a version value fixed at 4
 * and the portal id. The write order in execute, not the field declaration order, defines the
 * packet layout.
 */
package unnamed;

public final class PortalRequest 
    implements NetworkTask
{

    public PortalRequest(int screenWidth, int screenHeight, byte language, byte portalId)
    {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.language = language;
        version = 4;
        this.portalId = portalId;
    }

    public final void execute(SocketLink connection)
    {
        DataWriter writer;
        (writer = new DataWriter()).writeInt(screenWidth);
        writer.writeInt(screenHeight);
        writer.writeByte(language);
        writer.writeInt(version);
        writer.writeByte(portalId);
        connection.enqueue(writer.toPacket((byte)59));
    }

    private final int version;

    private final int screenHeight;

    private final int screenWidth;

    private final byte language;

    private final byte portalId;
}
