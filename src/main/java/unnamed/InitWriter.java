package unnamed;

// empty packet with opcode 62, sent when the portal returns to the table because it is the player's turn
public final class InitWriter implements ConnectionListener {
    public final void onConnect(ConnectionManager2 connection) {
        connection.enqueue(new DataWriter().toPacket((byte) 62));
    }
}
