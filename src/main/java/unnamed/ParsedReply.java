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
        if (c.model.listeners.replyHandler != null) {
            c.model.listeners.replyHandler.onReply(this);
        }
    }
}
