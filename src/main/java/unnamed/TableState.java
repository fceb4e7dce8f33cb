/*
 * Plain mutable holder for one table's snapshot: seat count, title, stakes id, current bet, pot,
 * board bytes and per-table timing and position bytes.
 */
package unnamed;

public final class TableState {

    public byte[] board;

    public long id;
    public int seatCount;
    public String title;

    public long stakesId;
    public long currentBet;
    public long totalPot;

    public byte awaySeconds;
    public byte level;
    public byte turnSeconds;
    public byte street;
    public byte dealerSeat;
    public byte turnSeat;
    public byte visible;
}
