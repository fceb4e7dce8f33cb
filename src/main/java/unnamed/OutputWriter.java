/*
 * Sends queued byte arrays on a background thread. run loops while running is true, waiting on
 * lock whenever the queue is empty and otherwise writing and flushing each queued buffer to out in
 * order. A failed write starts a separate thread running CloseNotifier with this writer and ends
 * the current drain.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Vector;

public final class OutputWriter implements Runnable {
    final SocketLink link;
    final Vector queue = new Vector();
    Thread thread;
    boolean running;
    OutputStream out;
    final Object lock = new Object();
    /**
     * Static, so it totals bytes over every instance.
     */
    private static int bytesWritten;

    OutputWriter(SocketLink link) {
        this.link = link;
        this.running = false;
    }

    public final void run() {
        this.running = true;
        while (this.running) {
            try {
                int qSize;
                if ((qSize = this.queue.size()) <= 0) {
                    synchronized (this.lock) {
                        this.lock.wait();
                    }
                } else {
                    // Only the count seen at the start is drained, and buffers added meanwhile
                    // wait for the next pass. Each step takes and removes the head, which keeps
                    // the buffers in order.
                    for (int i = 0; i < qSize; i++) {
                        byte[] buf = (byte[])this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        if (buf != null) {
                            try {
                                this.out.write(buf);
                                this.out.flush();
                                bytesWritten += buf.length;
                                // A buffer whose first byte equals 68 also sets
                                // CrashReport.uploaded.
                                if (buf[0] == 68) {
                                    CrashReport.uploaded = true;
                                }
                            } catch (Throwable t) {
                                new Thread(new CloseNotifier(this)).start();
                                // Buffers left from this pass stay queued, and running is
                                // unchanged, so the outer loop keeps going.
                                break;
                            }
                        }
                    }
                }
            } catch (InterruptedException ie) {
                // woken up: re-check the queue
            }
        }
    }
}
