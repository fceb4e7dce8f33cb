package unnamed;

public final class TriBytePacket implements Handler {

    private byte[] bytes;

    public TriBytePacket(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            bytes = new byte[3];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = reader.readByte();
        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final byte[] getBytes() {
        return bytes;
    }

    public final void handle(GameStateController client) {
        if (client.model.cache.currentZone != null)
            client.model.cache.currentZone.enqueue(this);
        else if (client.model.requests.session != null)
            client.model.requests.session.enqueue(this);
    }
}
