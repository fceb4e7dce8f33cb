/*
 * A Runnable that, when run, reports the writer's link as closed by calling onClosed on it.
 */
package unnamed;

final class CloseNotifier implements Runnable {

    private final OutputWriter writer;

    CloseNotifier(final OutputWriter writer) {
        this.writer = writer;
    }

    public final void run() {
        writer.link.onClosed();
    }
}
