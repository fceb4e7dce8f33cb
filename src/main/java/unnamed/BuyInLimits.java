/*
 * Parses three longs in order: minimum buy-in, maximum buy-in and the available amount. It
 * forwards itself to the cached current table, or to the requested table when there is none.
 */
package unnamed;

// buy-in limits and the available bankroll (opcode 33): min buy-in, max buy-in, available
public final class BuyInLimits implements Handler {
    public final long minBuyIn;
    public final long maxBuyIn;
    public final long available;

    public BuyInLimits(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.minBuyIn = reader.readLong();
            this.maxBuyIn = reader.readLong();
            this.available = reader.readLong();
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
