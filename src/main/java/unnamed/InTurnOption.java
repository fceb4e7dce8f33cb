/*
 * Base for a toggle bound to the game. Subclasses give its label and detail, re-evaluate it
 * against a hand, and act on the table screen; the base tracks whether the toggle is offered and
 * whether it is armed.
 */
package unnamed;

abstract class InTurnOption {

    final GameStateController game;
    boolean available;
    boolean armed;

    InTurnOption(final GameStateController game) {
        this.game = game;

        armed = false;
        available = false;
    }

    /**
     * Returns whether availability changed, and any change disarms. Going from available to
     * unavailable returns true and clears armed; setting the same value twice leaves armed alone.
     */
    final boolean setAvailable(final boolean available) {
        final boolean changed;

        changed = (available != this.available);

        this.available = available;

        if (changed) {
            armed = false;
        }

        return changed;
    }

    /**
     * Joins label and detail with "/", using an empty string for null, so a null detail gives
     * "label/".
     */
    public final String toString() {
        String label = getLabel();
        String detail = getDetail();
        if (label == null) {
            label = "";
        }
        if (detail == null) {
            detail = "";
        }
        return label + "/" + detail;
    }

    abstract String getLabel();

    abstract String getDetail();

    abstract boolean refresh(final PokerHand hand);

    abstract boolean act(final TableScreen screen,final PokerHand hand,
        final ActionOptions request);
}
