package unnamed;

// one row of the cash-table lobby: a table, its stakes and the players sitting at it
public final class TableRow {
    public final long id;
    public final long total;
    public final int average;
    /**
     * This is null when the table had no players; otherwise it is sorted by name.
     */
    public final ValueHolder[] players;
    public final byte capacity;
    public final long stakesId;

    /**
     * The players array is stored as given, not copied.
     */
    public TableRow(long id, long total, int average, ValueHolder[] players, byte capacity, long stakesId) {
        this.id = id;
        this.total = total;
        this.average = average;
        this.players = players;
        this.capacity = capacity;
        this.stakesId = stakesId;
    }
}
