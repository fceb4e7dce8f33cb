/*
 * Reads exactly two card bytes into a fixed array, turning any read failure into a ParseException.
 * Handling queues the message on the open table, or else on the table of the pending request, and
 * drops it when neither exists.
 */
package unnamed;

// the player's own two hole cards (opcode 18), forwarded to the open table
public final class HoleCardsMessage implements Handler {
    public final byte[] cards;

    public HoleCardsMessage(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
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
