/*
 * Parses a counted list of flag bytes; handling sets the session's hasNotice only when some flag
 * equals 1.
 */
package unnamed;

public final class NoticeFlags implements Handler {
    private byte[] flags;

    public NoticeFlags(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            // The count is a signed byte, so at most 127 flags; a negative count fails the
            // allocation and surfaces as a ParseException.
            byte count = reader.readByte();
            flags = new byte[count];
            for (int i = 0; i < count; i++) {
                flags[i] = reader.readByte();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        Session session = game.model.account;
        // Reset first, so an empty list or one without a 1 clears an earlier notice.
        session.hasNotice = false;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == 1)
                session.hasNotice = true;
        }
    }
}
