package unnamed;

/**
 * Packet that sends the single-byte opcode 56.
 */
public final class MenuAction implements ConnectionListener {

    public final void onConnect(ConnectionManager2 connection) {
        connection.enqueue(new DataWriter().toPacket((byte) 56));
    }
}
