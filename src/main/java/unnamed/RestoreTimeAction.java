package unnamed;

public final class RestoreTimeAction implements Handler {

    private long sessionTime;

    public RestoreTimeAction(final byte[] data) throws ParseException {
        final ByteReader reader = new ByteReader();

        reader.setData(data);

        try {
            sessionTime = reader.readLong();
        } catch (Throwable e) {
            throw new ParseException(e.toString());
        }
    }

    public final void handle(final GameStateController game) {
        RequestController requests = game.model.requests;

        requests.session = null;
        requests.skipNext = true;
        requests.lastTime = sessionTime;
        // re-open the tournament table at the new table id (flag 8; skipNext keeps lastTime)
        requests.onUpdate();
    }
}
