package unnamed;

public final class HeartbeatMessage
        implements ConnectionListener {

    public void onConnect(ConnectionManager2 connection) {
        connection.enqueue(new DataWriter().toPacket((byte) 7));
    }
}
