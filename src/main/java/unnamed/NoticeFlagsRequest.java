/*
 * The DataWriter gets no fields, so the packet carries only the opcode.
 */
package unnamed;

// empty request with opcode 69
public final class NoticeFlagsRequest implements NetworkTask {
    public final void execute(SocketLink connection) {
        connection.enqueue((new DataWriter()).toPacket((byte)69));
    }
}
