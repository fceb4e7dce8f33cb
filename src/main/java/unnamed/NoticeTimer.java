/*
 * A Stateful that never blocks and reports itself done once more than 2000 ms have passed since it
 * was created.
 */
package unnamed;

public final class NoticeTimer implements Stateful {

    public final boolean isBlocking() {
        return false;
    }

    public final boolean isDone() {
        return System.currentTimeMillis() - startTime > 2000L;
    }

    public NoticeTimer() {
    }

    private final long startTime = System.currentTimeMillis();
}
