/*
 * Successful login outcome with the tournament and table ids to resume plus a title and text;
 * succeeded() is always true.
 */
package unnamed;

public final class LoginSuccess implements LoginResult {
    public final long tournamentId;
    public final long tableId;
    public final String title;
    public final String text;

    public LoginSuccess(long tournamentId, long tableId, String title, String text) {
        this.tournamentId = tournamentId;
        this.tableId = tableId;
        this.title = title;
        this.text = text;
    }

    public final boolean succeeded() {
        return true;
    }
}
