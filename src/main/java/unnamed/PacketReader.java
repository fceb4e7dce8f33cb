/*
 * Background reader that splits a socket stream into packets and passes each complete one to its
 * SocketLink. While running is set, run reads the header and then the body into a shared buffer
 * that grows to fit large packets, copying each finished packet out before handing it over. A read
 * error or end of stream ends the loop and reports onClosed. stop clears running under the shared
 * lock and closes the input.
 */
package unnamed;

import java.io.InputStream;

public final class PacketReader implements Runnable {

    private static int totalBytes = 0;

    /**
     * Receive buffer; it grows for long packets and only reset shrinks it back to 200 bytes.
     */
    private byte[] buffer = new byte[200];
    private final SocketLink link;
    final Object lock = new Object();
    InputStream input;
    boolean running;
    Thread thread;

    PacketReader(SocketLink callback) {
        this.link = callback;
    }

    final void reset() {
        this.buffer = new byte[200];
    }

    final void stop() {
        synchronized (this.lock) {
            if (this.running) {
                this.running = false;
                try {
                    if (this.input != null) {
                        this.input.close();
                    }

                    this.thread = null;
                } catch (Throwable e) {
                }

            }
        }
    }

    // packets are a 3-byte header (type, 16-bit body length) followed by the body
    public final void run() {
        int received = 0;
        int packetLength = -1;

        while (true) {

            synchronized (this.lock) {
                if (!this.running) {
                    return;
                }
            }

            try {
                // Each pass sleeps 50 ms before reading, which also sets how often the running
                // flag is checked.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }

            try {
                int read;
                if (received < 3) {
                    if ((read = this.input.read(this.buffer, received, 3 - received)) >= 0) {
                        totalBytes += read;
                        received += read;

                        if (received == 3) {
                            // The body length is big-endian with a signed high byte. Bytes 0x01
                            // 0x2C give 3 + 256 + 44 = 303, which grows the buffer. A high byte of
                            // 0x80 or more gives a negative length, and the header is discarded.
                            if ((packetLength = 3 + ((this.buffer[1] << 8) + (this.buffer[2] & 255))) < 3) {
                                received = 0;
                            } else if (packetLength > this.buffer.length) {
                                byte[] grown = new byte[packetLength];
                                System.arraycopy(this.buffer, 0, grown, 0, received);
                                this.buffer = grown;
                            }
                        }

                        continue;
                    }
                    throw new Throwable("End of stream when reading packet header");
                }

                if (received < packetLength) {
                    if ((read = this.input.read(this.buffer, received, packetLength - received)) >= 0) {
                        totalBytes += read;
                        received += read;
                    } else {
                        throw new Throwable("End of stream when reading packet body");
                    }
                }

                if (received == packetLength) {
                    received = 0;
                    // The packet is copied so the link keeps its bytes after the buffer is reused;
                    // a zero-length header arrives as a 3-byte packet.
                    byte[] packet = new byte[packetLength];
                    System.arraycopy(this.buffer, 0, packet, 0, packetLength);
                    this.link.onData(packet);
                }
            } catch (Throwable e) {
                this.running = false;
                this.link.onClosed();
                return;
            }
        }
    }
}
