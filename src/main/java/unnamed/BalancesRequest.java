package unnamed;

/**
 * Packet that sends the single-byte opcode 56.
 */
public final class BalancesRequest implements NetworkTask {

    public final void execute(SocketLink connection) {
        // The packet is queued on the link, not written here.
        connection.enqueue(new DataWriter().toPacket((byte) 56));
    }
}
