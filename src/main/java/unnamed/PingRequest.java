package unnamed;

// keepalive ping, empty packet with opcode 47; the server answers 48
public final class PingRequest implements ConnectionListener {
    public final void onConnect(ConnectionManager2 connection) {
        connection.enqueue(new DataWriter().toPacket((byte) 47));
    }
}
