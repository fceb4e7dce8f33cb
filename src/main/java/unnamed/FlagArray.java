package unnamed;

public final class FlagArray implements Handler {
    private byte[] flags;

    public FlagArray(byte[] bs) throws ParseException {
        ByteReader r = new ByteReader();
        r.setData(bs);
        try {
            byte count = r.readByte();
            flags = new byte[count];
            for (int i = 0; i < count; i++) {
                flags[i] = r.readByte();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        Session session = game.model.account;
        session.hasNotice = false;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == 1)
                session.hasNotice = true;
        }
    }
}
