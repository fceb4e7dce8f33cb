/*
 * Caches lobby data (the stakes list, table lists per stakes id and per limit) and the table the
 * player has joined. Each getter returns whatever is cached, possibly null, and queues a request
 * on the game's command queue when the data is missing or older than 8 seconds. A per-kind flag
 * stops a second request of the same kind from being queued while one is outstanding. joinTable
 * queues the join and keeps currentTable and joinTableId for whoever handles the reply.
 */
package unnamed;

import java.util.Hashtable;

public final class DataCache {
    public final GameStateController game;
    public Stakes[] stakes;
    /**
     * Keys are Long stakes ids and values are TableRow arrays; one lastFetch timestamp governs the
     * age of every entry here and in tablesByLimit.
     */
    public Hashtable tablesByStakes = new Hashtable();
    /**
     * Indexed directly by the limit byte, so only limits 0 to 2 are valid in getTablesByLimit.
     */
    public TableRow[][] tablesByLimit = new TableRow[3][];
    /**
     * Once a flag is set, the matching getter queues nothing more until the flag is cleared.
     */
    public boolean stakesRequested = false;
    public boolean tablesRequested = false;
    public boolean limitTablesRequested = false;
    public long lastFetch;
    public long requestedStakesId;
    public byte requestedLimit;
    public Stakes currentStakes;
    public boolean joinRequested = false;
    public long joinTableId;
    public PokerHand currentTable;
    public byte currency;

    DataCache(GameStateController game) {
        this.game = game;
    }

    // a new lobby visit (MainMenuState): no stakes chosen yet, the table lists fetched afresh
    public void reset() {
        // Zeroing lastFetch makes every cached list stale, because the current time minus 0 is far
        // above 8000.
        this.currentStakes = null;
        this.lastFetch = 0L;
    }

    public Stakes[] getStakes() {
        // The stakes list has no age check: once filled, it is never requested again.
        if ((this.stakes == null) && (!this.stakesRequested)) {
            this.game.commandQueue.addTask(new StakesRequest());
            this.stakesRequested = true;
        }
        return this.stakes;
    }

    // Cached entries older than 8 seconds are requested again
    public TableRow[] getTables(long stakesId) {
        TableRow results[] = (TableRow[]) this.tablesByStakes.get(new Long(stakesId));

        // Example: filled at t=1000, a call at t=9000 gives 8000, which is still fresh; at t=9001
        // it is stale, but the old array is still returned while the refresh is pending.
        if ((results != null) && (System.currentTimeMillis() - this.lastFetch <= 8000L)) {
            return results;
        }

        // Only the stakes id of the first pending request is recorded; asking for another id while
        // the flag is set queues nothing.
        if (!this.tablesRequested) {
            this.game.commandQueue.addTask(new TableRequest((byte) 1, stakesId, 0L));
            this.tablesRequested = true;
            this.requestedStakesId = stakesId;
        }

        return results;
    }

    public TableRow[] getTablesByLimit(byte limit) {
        TableRow[] result;
        // Same 8-second rule as getTables, applied to the slot for this limit.
        if (((result = this.tablesByLimit[limit]) == null) || (System.currentTimeMillis() - this.lastFetch > 8000L)) {
            if (!this.limitTablesRequested) {
                // Kind 2 sends the constant 1 and the limit, each as a single byte.
                this.game.commandQueue.addTask(new TableRequest((byte) 2, 1L, limit));
                this.limitTablesRequested = true;
                this.requestedLimit = limit;
            }
        }
        return result;
    }

    public void joinTable(long tableId) {
        PokerHand table = this.currentTable;

        if (table != null) {
            // Asking again for the table already held does nothing.
            if (table.state.id == tableId) {
                return;
            }

            // When switching tables, TypedMessage 31 is queued ahead of the join request, so the
            // queue keeps that order.
            this.game.commandQueue.addTask(new TypedMessage((byte) 31));
            this.currentTable = null;
        }

        this.joinRequested = true;
        this.joinTableId = tableId;
        this.game.commandQueue.addTask(new JoinTableRequest(tableId));
    }
}
