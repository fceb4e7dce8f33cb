package unnamed;

// a player shows his cards (opcode 49): seat and two cards
public final class SimpleMessage implements Handler {
    public final byte type;
    public final byte[] payload;

    public SimpleMessage(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.type = reader.readByte();
            this.payload = new byte[2];
            for (int i = 0; i < 2; i++) {
                this.payload[i] = reader.readByte();
            }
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
