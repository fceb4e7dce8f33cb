/*
 * Parses the reply to a free-chips request and routes it to the open table, or else to the table
 * of the pending request.
 */
package unnamed;

public final class FreeChipsReply implements Handler {

    public boolean success;
    public long amount;
    public String error;

    public FreeChipsReply(byte[] data) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(data);
        try {
            // The leading boolean decides the rest of the body: a long amount on success,
            // otherwise a UTF-8 error text, so exactly one of the two fields is set.
            if (success = reader.readBoolean()) {
                amount = reader.readLong();
            } else {
                error = reader.readUtf8();
            }
        } catch (Throwable t) {
            throw new ParseException(t.getMessage());

        }
    }

    public final void handle(GameStateController c) {
        if (c.model.cache.currentTable != null) {
            c.model.cache.currentTable.enqueue(this);
        } else if (c.model.requests.table != null) {
            c.model.requests.table.enqueue(this);
        }
    }
}
