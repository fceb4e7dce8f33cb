/*
 * Holds the moves offered to the local player for one prompt, with an amount range. ActionPrompt
 * fills it from a packet, and answered always starts false.
 */
package unnamed;

public final class ActionOptions {
    public byte[] actions;
    public long minAmount;
    public long maxAmount;
    public boolean answered;

    public final byte[] getActions() {
        return actions;
    }

    public final long getMinAmount() {
        return minAmount;
    }

    public final long getMaxAmount() {
        return maxAmount;
    }

    public final boolean isAnswered() {
        return answered;
    }

    ActionOptions(byte[] actions) {
        // A prompt without amounts gets a range of zero to zero.
        this(actions, 0, 0);
    }

    ActionOptions(byte[] actions, long minAmount, long maxAmount) {
        this.actions = actions;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.answered = false;
    }
}
