/*
 * Parses the reply to a sit-down request and routes it to the open table, or else to the requested
 * table, dropping it when neither exists.
 */
package unnamed;

// success flag with two bytes, or an error message on failure
public final class SitDownReply implements Handler {
    public boolean seated;
    public final byte seat;
    public final byte level;
    public String label;  // set when !seated

    public SitDownReply(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            this.seated = reader.readBoolean();
            // On success the seat and level bytes follow the flag. On failure only a UTF-8 label
            // follows, and the seat is set to 0 and the level to -1.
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
        if (controller.model.cache.currentTable != null) {
            controller.model.cache.currentTable.enqueue(this);
        } else if (controller.model.requests.table != null) {
            controller.model.requests.table.enqueue(this);
        }
    }
}
