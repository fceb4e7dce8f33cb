/*
 * Pairs a table id with the players reported at that table; both fields are final.
 */
package unnamed;

public final class TournamentTable {

    public final long tableId;
    public final TournamentPlayer[] players;

    public TournamentTable(long tableId, TournamentPlayer[] players) {
        this.tableId = tableId;
        this.players = players;
    }
}
