/*
 * Parses a list of winner entries and queues the message on the active table, trying the cached
 * current table first and then the request controller's table; with neither, it is ignored. Each
 * entry is a seat byte, an int rank, an optional five-card array behind a boolean, a hand-type
 * byte and a long amount.
 */
package unnamed;

public final class WinnersMessage implements Handler {
    public CardResult[] winners;

    public WinnersMessage(byte[] bs) throws ParseException {
        ByteReader r = new ByteReader();
        r.setData(bs);
        try {
            byte count = r.readByte();
            winners = new CardResult[count];
            for (int i = 0; i < count; i++) {
                byte seat = r.readByte();
                int rank = r.readInt();
                byte[] cards = null;
                boolean hasCards = r.readBoolean();
                // Without the flag, cards stays null, so code that reads entries must allow for no
                // shown cards.
                if (hasCards) {
                    cards = new byte[5];
                    for (int j = 0; j < 5; j++) {
                        cards[j] = r.readByte();
                    }
                }
                byte handType = r.readByte();
                long amount = r.readLong();
                // The constructor takes handType first and seat second, which differs from the
                // read order.
                winners[i] = new CardResult(handType,
                                                    seat,
                                                    rank,
                                                    amount,
                                                    cards);
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        if (game.model.cache.currentTable != null) {
            game.model.cache.currentTable.enqueue(this);
            return;
        }
        if (game.model.requests.table != null) {
            game.model.requests.table.enqueue(this);
            return;
        }
    }
}
