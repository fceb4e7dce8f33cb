/*
 * Parses a count-prefixed list of seat bytes and forwards itself to the cached current table, or
 * otherwise to the requested table.
 */
package unnamed;

// length-prefixed byte list forwarded to the table view
public final class AntesPosted implements Handler {
    public final byte[] seats;

    public AntesPosted(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            // The count is a signed byte, so zero gives an empty array. A stored value above 127
            // reads as negative, and the allocation then throws a ParseException.
            byte count = reader.readByte();
            this.seats = new byte[count];
            for(int i = 0; i < count; ++i) {
                this.seats[i] = reader.readByte();
            }
        } catch (Throwable e) {
            // toString keeps the exception class name in the message, unlike the getMessage used
            // by the sibling parsers.
            throw new ParseException(e.toString());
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
