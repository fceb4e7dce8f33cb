package unnamed;

public final class TextMessage2 implements Handler {

    private String text;

    public TextMessage2(byte[] data) throws ParseException {
        try {
            ByteReader reader = new ByteReader();
            reader.setData(data);
            this.text = new StringBuffer().append("").append(reader.readLong()).toString();
            return;
        }
        catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController c) {
        Session session = c.model.account;
        session.reply = this.text;
        session.replyRequested = false;
    }
}
