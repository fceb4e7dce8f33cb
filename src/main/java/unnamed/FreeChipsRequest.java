/*
 * Sends packet type 7, which has an empty body.
 */
package unnamed;

public final class FreeChipsRequest
        implements NetworkTask {

    public void execute(SocketLink connection) {
        connection.enqueue(new DataWriter().toPacket((byte) 7));
    }
}
