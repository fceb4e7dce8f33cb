/*
 * Parses a payload made of a UTF-8 name followed by a byte block. When handled, it passes both to
 * the ResourceManager singleton. Any read failure, including a payload that is too short, is
 * rethrown as a ParseException with the same message.
 */
package unnamed;

// named binary resource handed to the resource manager
public final class ResourcePacket implements Handler {
    private final String name;
    private final byte[] data;

    public ResourcePacket(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            this.name = reader.readUtf8();
            this.data = reader.readBytes();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController controller) {
        ResourceManager.getInstance().onResourceLoaded(this.name, this.data);
    }
}
