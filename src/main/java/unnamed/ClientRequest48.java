package unnamed;

// empty request with opcode 48
public final class ClientRequest48 implements ConnectionListener {
    public final void onConnect(ConnectionManager2 connection) {
        connection.enqueue((new DataWriter()).toPacket((byte)48));
    }
}
