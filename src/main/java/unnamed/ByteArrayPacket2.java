package unnamed;

public final class ByteArrayPacket2 implements Handler {

    public byte[] data;

    public ByteArrayPacket2(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            byte len = reader.readByte();
            this.data = new byte[len];
            for (int i = 0; i < len; i++)
                this.data[i] = reader.readByte();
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
