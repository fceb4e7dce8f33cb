package unnamed;

// success flag and, on failure, a message; handed to the ForgotPasswordScreen when it is showing
public final class AuthResponse implements Handler {
    public boolean success;
    public String message;    // present when success == false

    /**
     * Reads a boolean, then a UTF-8 message only when it is false. Any read failure, including a
     * short payload, is rethrown as ParseException with the original message.
     */
    public AuthResponse(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            this.success = reader.readBoolean();
            if (!this.success) {
                this.message = reader.readUtf8();
            }

        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    /**
     * The reply is stored only while a ForgotPasswordScreen is current. On any other screen it is
     * dropped.
     */
    public final void handle(GameStateController controller) {
        StateScreen screen;
        if ((screen = controller.currentScreen) instanceof ForgotPasswordScreen) {
            ((ForgotPasswordScreen)screen).reply = this;
        }

    }
}
