/*
 * Parses an action prompt into ActionOptions and passes it to whichever table is open. The payload
 * is one action byte, a flag, and, when the flag is set, a second byte. When that second byte is
 * 24 or 25, two longs follow: the minimum, then the maximum amount. handle queues the prompt on
 * the cached current table, falls back to the requested table, and drops it when neither exists.
 */
package unnamed;

// item type, optional subtype and, for subtypes 24 and 25, two long values
public final class ActionPrompt implements Handler {
    public ActionOptions options;

    public ActionPrompt(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            byte first = reader.readByte();
            if (reader.readBoolean()) {
                byte second = reader.readByte();
                byte[] actions = new byte[]{first, second};
                // Example: bytes 3, true, 24 and two longs give actions {3, 24} with those longs
                // as the range. Second byte 7 gives {3, 7} with both amounts zero.
                if (second != 24 && second != 25) {
                    this.options = new ActionOptions(actions);
                } else {
                    long minAmount = reader.readLong();
                    long maxAmount = reader.readLong();
                    this.options = new ActionOptions(actions, minAmount, maxAmount);
                }
            } else {
                this.options = new ActionOptions(new byte[]{first});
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
