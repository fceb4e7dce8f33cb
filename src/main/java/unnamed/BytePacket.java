package unnamed;

public final class BytePacket implements Handler {

    public byte value;

    public BytePacket(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            value = reader.readByte();
        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final void handle(GameStateController client) {
        if (client.model.cache.currentZone != null)
            client.model.cache.currentZone.enqueue(this);
        else if (client.model.requests.session != null)
            client.model.requests.session.enqueue(this);
    }
}
