/*
 * Parses a seat byte followed by exactly two card bytes, then forwards itself to the cached
 * current table or, failing that, the requested table.
 */
package unnamed;

// a player shows his cards (opcode 49): seat and two cards
public final class CardsShown implements Handler {
    public final byte seat;
    public final byte[] cards;

    public CardsShown(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.seat = reader.readByte();
            // The payload carries no card count; exactly two bytes are read and anything after
            // them is left unread.
            this.cards = new byte[2];
            for (int i = 0; i < 2; i++) {
                this.cards[i] = reader.readByte();
            }
        } catch (Throwable e) {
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
