package unnamed;

// keepalive ping, empty packet with opcode 47; the server answers 48
public final class PingRequest implements NetworkTask {
    public final void execute(SocketLink connection) {
        // No payload; only the opcode is sent.
        connection.enqueue(new DataWriter().toPacket((byte) 47));
    }
}
