/*
 * Handles a tournament table move: the packet holds only the new table id. The handler drops the
 * current tournament table, marks the next request, stores the new id and requests the table
 * again.
 */
package unnamed;

public final class TableMoved implements Handler {

    private long tableId;

    public TableMoved(final byte[] data) throws ParseException {
        final ByteReader reader = new ByteReader();

        reader.setData(data);

        try {
            tableId = reader.readLong();
        } catch (Throwable e) {
            throw new ParseException(e.toString());
        }
    }

    public final void handle(final GameStateController game) {
        RequestController requests = game.model.requests;

        // While requests.table is null, TableScreen.getNextState shows its waiting message instead
        // of the old table.
        requests.table = null;
        requests.skipNext = true;
        requests.tableId = tableId;
        // re-open the tournament table at the new table id (flag 8; skipNext keeps tableId)
        requests.requestTable();
    }
}
