package unnamed;

// one row of the tournament list (type 75)
public final class TournamentRow {
    /**
     * The tournament id, followed by the display fields the list shows per row.
     */
    public final long id;
    public final String name;
    public final String stateKey;
    public final int count;
    public final int capacity;
    public final String rank;
    public boolean highlighted; // the player's own tournament, shown in brown in the "all" tab

    /**
     * highlighted starts false and is set by whoever builds the list.
     */
    public TournamentRow(long id, String name, String stateKey, int count, int capacity, String rank) {
        this.id = id;
        this.name = name;
        this.stateKey = stateKey;
        this.count = count;
        this.capacity = capacity;
        this.rank = rank;
    }
}
