package unnamed;

// holds a text block; becomes active once 5 seconds have passed
final class DelayCondition implements Stateful {
    private final long createdAt;
    public final TextBlock text;

    DelayCondition(TextBlock text) {
       this.createdAt = System.currentTimeMillis();
       this.text = text;
    }

    public final boolean isBlocking() {
       return false;
    }

    /**
     * The check is strictly greater: at exactly 5000 ms this is still false.
     */
    public final boolean isDone() {
       return System.currentTimeMillis() - this.createdAt > 5000L;
    }
}
