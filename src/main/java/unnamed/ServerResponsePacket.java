package unnamed;

// success flag with two bytes, or an error message on failure
public final class ServerResponsePacket implements Handler {
    public boolean seated;
    public final byte seat;
    public final byte level;
    public String label;  // set when !seated

    public ServerResponsePacket(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            this.seated = reader.readBoolean();
            if (this.seated) {
                this.seat = reader.readByte();
                this.level = reader.readByte();
            } else {
                this.label = reader.readUtf8();
                this.seat = 0;
                this.level = -1;
            }
        } catch (Throwable e) {
            this.seated = false;
            this.label = "";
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
