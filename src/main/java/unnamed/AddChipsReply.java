/*
 * Parses the reply to an add-chips request into an AddChipsResult. It forwards the handler to the
 * cached current table, or to the requested table when none is cached. A success flag selects the
 * layout: a seat byte and a long amount on success, a UTF-8 message on failure.
 */
package unnamed;

// success flag with a byte and a long, or an error message on failure
public final class AddChipsReply implements Handler {
    public AddChipsResult result;

    public AddChipsReply(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            // These defaults stand for the branch that is not read: seat -1 and amount 0 on
            // failure, message null on success.
            byte seat = -1;
            long amount = 0L;
            String message = null;
            boolean success;
            if (success = reader.readBoolean()) {
                seat = reader.readByte();
                amount = reader.readLong();
            } else {
                message = reader.readUtf8();
            }

            this.result = new AddChipsResult(success, seat, amount, message);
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
