/*
 * No fields are written; the packet consists of the opcode alone.
 */
package unnamed;

// empty request with opcode 48
public final class PongReply implements NetworkTask {
    public final void execute(SocketLink connection) {
        connection.enqueue((new DataWriter()).toPacket((byte)48));
    }
}
