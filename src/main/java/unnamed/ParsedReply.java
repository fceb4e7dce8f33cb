package unnamed;

public final class ParsedReply implements Handler {

    public boolean success;
    public long result;
    public String error;

    public ParsedReply(byte[] data) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(data);
        try {
            if (success = reader.readBoolean()) {
                result = reader.readLong();
            } else {
                error = reader.readUtf8();
            }
        } catch (Throwable t) {
            throw new ParseException(t.getMessage());

        }
    }

    public final void handle(GameStateController c) {
        if (c.model.cache.currentZone != null) {
            c.model.cache.currentZone.enqueue(this);
        } else if (c.model.requests.session != null) {
            c.model.requests.session.enqueue(this);
        }
    }
}
