/*
 * Reads a count byte followed by that many seat bytes. It routes the message to the open table, or
 * else to the requested table, and drops it when neither exists.
 */
package unnamed;

public final class SeatsDealt implements Handler {

    public byte[] seats;

    public SeatsDealt(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            // The count is a signed byte, so a negative value fails the array allocation and
            // surfaces as a ParseException.
            byte count = reader.readByte();
            this.seats = new byte[count];
            for (int i = 0; i < count; i++)
                this.seats[i] = reader.readByte();
        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final void handle(GameStateController client) {
        if (client.model.cache.currentTable != null)
            client.model.cache.currentTable.enqueue(this);
        else if (client.model.requests.table != null)
            client.model.requests.table.enqueue(this);
    }
}
