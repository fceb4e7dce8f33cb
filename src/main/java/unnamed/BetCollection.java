/*
 * A blocking animation state that records the seats whose bets are being collected and the
 * matching amounts. It reports done once more than 500 ms have passed since construction.
 */
package unnamed;

public final class BetCollection implements Stateful {

    public final boolean isDone() {
        return System.currentTimeMillis() - createdAt > 500L;
    }

    public final boolean isBlocking() {
        return true;
    }

    /**
     * The byte parameter is ignored.
     */
    private BetCollection(byte[] seats, long[] amounts, byte dummy) {
        this.seats = seats;
        this.amounts = amounts;
        createdAt = System.currentTimeMillis();
    }

    BetCollection(byte[] seats, long[] amounts) {
        this(seats, amounts, (byte) 0);
    }

    public final byte[] seats;
    public final long[] amounts;
    public final long createdAt;
}
