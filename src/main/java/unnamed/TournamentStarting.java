/*
 * Parses a tournament id and a text and records them as pending in the request controller,
 * clearing pendingState; unlike the other handlers here, it applies no matter which flag is first.
 */
package unnamed;

public final class TournamentStarting implements Handler {

    private final long tournamentId;
    private final String text;

    public TournamentStarting(final byte[] data) throws ParseException {
        final ByteReader reader = new ByteReader();

        reader.setData(data);

        try {
            tournamentId = reader.readLong();
            text = reader.readUtf8();
        } catch (Throwable e) {
            throw new ParseException(e.toString());
        }
    }

    public final void handle(final GameStateController game) {
        RequestController requests = game.model.requests;

        requests.pendingLabel = text;
        requests.pendingTournamentId = tournamentId;
        requests.pendingState = null;
    }
}
