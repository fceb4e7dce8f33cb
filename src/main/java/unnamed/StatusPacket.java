package unnamed;

// single status byte, forwarded to the current lobby handler or else to the table view
public final class StatusPacket implements Handler {
    public byte status;

    public StatusPacket(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            this.status = reader.readByte();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController controller) {
        if (controller.model.cache.current != null) {
            controller.model.cache.current.handleMessage(this);
        } else if (controller.model.table.view != null) {
            controller.model.table.view.enqueue(this);
        }

    }
}
