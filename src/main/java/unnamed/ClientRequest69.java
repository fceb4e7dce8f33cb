package unnamed;

// empty request with opcode 69
public final class ClientRequest69 implements ConnectionListener {
    public final void onConnect(ConnectionManager2 connection) {
        connection.enqueue((new DataWriter()).toPacket((byte)69));
    }
}
