/*
 * Works as both a sent and a received message. execute queues a packet of type 67 with an empty
 * body on the SocketLink. The byte[] constructor only checks that one byte can be read. handle
 * turns on chat in the game settings.
 */
package unnamed;

public final class ServerHello implements Handler, NetworkTask {
    public ServerHello() { }

    public final void execute(SocketLink serverConnector) {
        serverConnector.enqueue(new DataWriter().toPacket((byte)67));
    }

    public ServerHello(byte[] bytes) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(bytes);

        try {
            reader.readByte();
        } catch (Throwable err) {
            // Any read failure becomes a ParseException that keeps the original message.
            throw new ParseException(err.getMessage());
        }
    }

    public final void handle(GameStateController gameState) {
        gameState.model.settings.chatEnabled = true;
    }
}
