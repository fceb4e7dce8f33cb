/*
 * Carries one card byte from the server and queues itself on the table being played, preferring
 * the cached current table over the request controller's table; with neither, the message is
 * dropped.
 */
package unnamed;

public final class TurnCard implements Handler {

    public byte card;

    public TurnCard(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            card = reader.readByte();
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
