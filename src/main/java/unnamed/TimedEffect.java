package unnamed;

public final class TimedEffect implements Stateful {

    public final byte stepX;
    public final byte stepY;
    public final long startTime;

    TimedEffect(final byte stepX, final byte stepY) {
        this.stepX = stepX;
        this.stepY = stepY;

        startTime = System.currentTimeMillis();
    }

    public final boolean isReady() {
        return true;
    }

    public final boolean isActive() {
        if ((System.currentTimeMillis() - startTime) > 500) {
            return true;
        }

        return false;
    }
}
