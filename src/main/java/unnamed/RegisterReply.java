/*
 * Parses an ok flag, with an error text only on failure. On handling, success bumps the phone's
 * registration counter, and the register screen is updated only if it is the current screen.
 */
package unnamed;

// registration reply (opcode 1): ok, or an error text; drives the register screen
public final class RegisterReply implements Handler {
    private final boolean ok;
    private String error;

    public RegisterReply(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.ok = reader.readBoolean();
            if (!this.ok) {
                this.error = reader.readUtf8();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController controller) {
        if (this.ok) {
            // registrations made on this phone; the login screen refuses more than five
            byte[] regs = controller.midlet.loadRecord("REG_COUNT");
            // A missing or empty REG_COUNT record counts as 0; the count is a signed byte, so
            // after 127 the stored value wraps to -128.
            byte count = regs != null && regs.length > 0 ? regs[0] : 0;
            controller.midlet.saveRecord("REG_COUNT", new byte[]{(byte) (count + 1)});
        }

        StateScreen current;
        // The counter is saved before this check, so it grows even when the register screen is no
        // longer showing.
        if (!((current = controller.currentScreen) instanceof RegisterState)) {
            return;
        }

        RegisterState screen = (RegisterState) current;
        if (this.ok) {
            screen.setState(3);
        } else {
            // On failure the bar is hidden while the error text is shown, then shown again before
            // the state changes.
            screen.hideBar();
            screen.showMessage(this.error);
            screen.showBar(1);
            screen.setState(2);
        }
    }
}
