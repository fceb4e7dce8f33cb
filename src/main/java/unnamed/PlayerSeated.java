/*
 * Parses a seating event (name, seat, stack, rank) and queues the object itself on a table rather
 * than applying it directly.
 */
package unnamed;

public final class PlayerSeated implements Handler {

    public String name;
    public byte seat;
    public long stack;

    public final byte rank;

    public PlayerSeated(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.name = reader.readString();
            this.seat = reader.readByte();
            this.stack = reader.readLong();
            this.rank = reader.readByte();
            return;
        }
        catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        // The cached current table comes first, then the table held by the RequestController; with
        // neither present the event is dropped.
        if (game.model.cache.currentTable != null) {
            game.model.cache.currentTable.enqueue(this);
        }
        else if (game.model.requests.table != null) {
            game.model.requests.table.enqueue(this);
        }
    }
}
