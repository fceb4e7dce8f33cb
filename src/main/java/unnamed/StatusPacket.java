package unnamed;

// the river card (opcode 22), forwarded to the cash table or else to the tournament table
public final class StatusPacket implements Handler {
    public byte value;

    public StatusPacket(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            this.value = reader.readByte();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController controller) {
        if (controller.model.cache.currentZone != null) {
            controller.model.cache.currentZone.enqueue(this);
        } else if (controller.model.requests.session != null) {
            controller.model.requests.session.enqueue(this);
        }

    }
}
