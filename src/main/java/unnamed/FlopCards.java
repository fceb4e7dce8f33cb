/*
 * Reads three card bytes from a packet payload and, when handled, queues itself on the table that
 * is open, or else on the table of the pending request; if neither exists the message is dropped.
 */
package unnamed;

public final class FlopCards implements Handler {

    private byte[] cards;

    public FlopCards(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            cards = new byte[3];
            for (int i = 0; i < cards.length; i++)
                cards[i] = reader.readByte();
        }
        catch (Throwable t) {
            // Any Throwable from reading becomes a ParseException that carries only the original
            // message.
            throw new ParseException(t.getMessage());
        }
    }

    public final byte[] getCards() {
        return cards;
    }

    public final void handle(GameStateController client) {
        if (client.model.cache.currentTable != null)
            client.model.cache.currentTable.enqueue(this);
        else if (client.model.requests.table != null)
            client.model.requests.table.enqueue(this);
    }
}
