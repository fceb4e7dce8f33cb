package unnamed;

public final class RestoreNameAction implements Handler {

    private final long timestamp;
    private final String name;

    public RestoreNameAction(final byte[] data) throws ParseException {
        final ByteReader reader = new ByteReader();

        reader.setData(data);

        try {
            timestamp = reader.readLong();
            name = reader.readUtf8();
        } catch (Throwable e) {
            throw new ParseException(e.toString());
        }
    }

    public final void handle(final GameStateController game) {
        RequestController requests = game.model.requests;

        requests.pendingLabel = name;
        requests.pendingTime = timestamp;
        requests.pendingState = null;
    }
}
