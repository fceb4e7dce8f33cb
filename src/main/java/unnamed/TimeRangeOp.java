package unnamed;

// buy-in limits and the available bankroll (opcode 33): min buy-in, max buy-in, available
public final class TimeRangeOp implements Handler {
    public final long startTime;
    public final long endTime;
    public final long duration;

    public TimeRangeOp(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            this.duration = reader.readLong();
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
