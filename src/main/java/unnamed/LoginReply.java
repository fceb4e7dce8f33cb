package unnamed;

// login reply (opcode 2): ok with the tournament and cash table to resume and a server message, or an error text
public final class LoginReply implements Handler {
    private final LoginResult result;

    public LoginReply(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            // A leading true selects two longs and two UTF-8 strings; false selects a single UTF-8
            // error text.
            if (reader.readBoolean()) {
                long tournamentId = reader.readLong();
                long tableId = reader.readLong();
                String title = reader.readUtf8();
                String text = reader.readUtf8();
                this.result = new LoginSuccess(tournamentId, tableId, title, text);
            } else {
                this.result = new LoginError(reader.readUtf8());
            }
        } catch (Throwable e) {
            // Any read failure, a short buffer included, becomes a ParseException carrying only
            // the cause's message.
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController controller) {
        Session account = controller.model.account;
        account.loginResult = this.result;
        // The result is stored before the pending flag clears, so whoever sees loginPending false
        // finds it set.
        account.loginPending = false;
    }
}
