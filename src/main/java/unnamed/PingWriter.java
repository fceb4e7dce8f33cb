package unnamed;

public final class PingWriter implements ConnectionListener {

    public final void onConnect(ConnectionManager2 client) {
        client.enqueue(new DataWriter().toPacket((byte) 4));
    }
}
