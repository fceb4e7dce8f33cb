package unnamed;

// empty packet with opcode 62, sent when the portal returns to the table because it is the player's turn
public final class BackToTableNotice implements NetworkTask {
    public final void execute(SocketLink connection) {
        // Only the opcode is queued; the packet has no body.
        connection.enqueue(new DataWriter().toPacket((byte) 62));
    }
}
