package unnamed;

public final class DelayTimer2 implements Stateful {

    public final boolean isReady() {
        return false;
    }

    public final boolean isActive() {
        return System.currentTimeMillis() - startTime > 2000L;
    }

    public DelayTimer2() {
    }

    private final long startTime = System.currentTimeMillis();
}
