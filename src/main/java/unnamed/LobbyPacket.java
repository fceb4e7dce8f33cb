package unnamed;

// success flag with a byte and a long, or an error message on failure
public final class LobbyPacket implements Handler {
    public TimedValue value;

    public LobbyPacket(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            byte code = -1;
            long amount = 0L;
            String message = null;
            boolean success;
            if (success = reader.readBoolean()) {
                code = reader.readByte();
                amount = reader.readLong();
            } else {
                message = reader.readUtf8();
            }

            this.value = new TimedValue(success, code, amount, message);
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
