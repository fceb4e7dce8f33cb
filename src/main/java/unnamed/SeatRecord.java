/*
 * Plain mutable holder of one seat's index, status, cards, bet, level, name and stack.
 */
package unnamed;

public final class SeatRecord {

    public byte seat;
    public byte status;

    public byte[] cards;

    public long bet;

    public byte level;

    public String name;

    public long stack;
}
