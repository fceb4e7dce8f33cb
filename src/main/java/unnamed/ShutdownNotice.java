package unnamed;

// server shutdown notice (opcode 73): a text; sets the shutdown flag the screens read
public final class ShutdownNotice implements Handler {
    public final String text;

    public ShutdownNotice(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.text = reader.readUtf8();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    /**
     * Only the flag is set here; ShutdownScreen clears it again when it is built.
     */
    public final void handle(GameStateController controller) {
        controller.model.connection.shutdown = true;
    }
}
