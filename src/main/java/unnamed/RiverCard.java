package unnamed;

// the river card (opcode 22), forwarded to the cash table or else to the tournament table
public final class RiverCard implements Handler {
    public byte card;

    public RiverCard(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            this.card = reader.readByte();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    /**
     * The table already shown takes the card, otherwise the requested table does. With neither,
     * the card is dropped.
     */
    public final void handle(GameStateController controller) {
        if (controller.model.cache.currentTable != null) {
            controller.model.cache.currentTable.enqueue(this);
        } else if (controller.model.requests.table != null) {
            controller.model.requests.table.enqueue(this);
        }

    }
}
