/*
 * A blocking animation state for the dealer button moving from one seat to another. It counts as
 * done once more than 500 ms have passed since construction.
 */
package unnamed;

public final class ButtonMove implements Stateful {

    public final byte fromSeat;
    public final byte toSeat;
    public final long startTime;

    ButtonMove(final byte fromSeat, final byte toSeat) {
        this.fromSeat = fromSeat;
        this.toSeat = toSeat;

        startTime = System.currentTimeMillis();
    }

    public final boolean isBlocking() {
        return true;
    }

    public final boolean isDone() {
        if ((System.currentTimeMillis() - startTime) > 500) {
            return true;
        }

        return false;
    }
}
