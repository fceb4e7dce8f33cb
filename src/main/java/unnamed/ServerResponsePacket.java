package unnamed;

// success flag with two bytes, or an error message on failure
public final class ServerResponsePacket implements Handler {
    public boolean ok;
    public final byte code;
    public final byte flag;
    public String message;  // set when !ok

    public ServerResponsePacket(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            this.ok = reader.readBoolean();
            if (this.ok) {
                this.code = reader.readByte();
                this.flag = reader.readByte();
            } else {
                this.message = reader.readUtf8();
                this.code = 0;
                this.flag = -1;
            }
        } catch (Throwable e) {
            this.ok = false;
            this.message = "";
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
