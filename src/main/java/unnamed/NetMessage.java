package unnamed;

public final class NetMessage implements Handler {

    public String text;
    public byte kind;
    public long timestamp;

    public final byte code;

    public NetMessage(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.text = reader.readString();
            this.kind = reader.readByte();
            this.timestamp = reader.readLong();
            this.code = reader.readByte();
            return;
        }
        catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        if (game.model.cache.currentZone != null) {
            game.model.cache.currentZone.enqueue(this);
        }
        else if (game.model.requests.session != null) {
            game.model.requests.session.enqueue(this);
        }
    }
}
