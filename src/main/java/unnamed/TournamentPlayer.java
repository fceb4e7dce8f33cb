/*
 * Mutable record of one tournament player's name, chip count and prize.
 */
package unnamed;

public final class TournamentPlayer {
    public String name;
    public long chips;
    public long prize;
}
