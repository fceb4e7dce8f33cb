/*
 * Parses a reply made of a skipped long, an ok flag and, only on failure, an error text, and
 * applies it when the request controller's first flag is 6 or 7.
 */
package unnamed;

public final class TournamentRegisterReply implements Handler {
    private boolean ok;
    private String error;

    public TournamentRegisterReply(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            reader.readLong();
            ok = reader.readBoolean();
            if (ok) {
                error = null;
            } else {
                error = reader.readUtf8();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        RequestController controller = game.model.requests;
        if (controller.getFirstFlag() == 6 || controller.getFirstFlag() == 7) {
            // Success adds flag 2 and clears any earlier error text, while failure stores the
            // server's text; popFlag is called in both cases.
            if (ok) {
                controller.addFlag((byte) 2);
                controller.text = null;
            } else {
                controller.text = error;
            }
            controller.popFlag();
        }
    }
}
