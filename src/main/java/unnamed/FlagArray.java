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
        FlagArray msg = this;
        Session s = session;
        session.hasNotice = false;
        byte[] arr = msg.flags;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == 1)
                s.hasNotice = true;
        }
    }
}
