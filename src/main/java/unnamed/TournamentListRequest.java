/*
 * Sends the list request under opcode 75: the kind byte, then five booleans taken from the low
 * five bits of stateMask, lowest bit first.
 */
package unnamed;

public final class TournamentListRequest implements NetworkTask {

    private byte kind;
    private final byte stateMask;

    public TournamentListRequest(byte kind, byte stateMask) {
        this.kind = kind;
        this.stateMask = stateMask;
    }

    public final void execute(SocketLink client) {
        DataWriter writer;
        (writer = new DataWriter()).writeByte(this.kind);
        // For example, mask 0x05 writes true, false, true, false, false.
        writer.writeBoolean((this.stateMask & 0x1) > 0);
        writer.writeBoolean((this.stateMask & 0x2) > 0);
        writer.writeBoolean((this.stateMask & 0x4) > 0);
        writer.writeBoolean((this.stateMask & 0x8) > 0);
        writer.writeBoolean((this.stateMask & 0x10) > 0);
        client.enqueue(writer.toPacket((byte) 75));
    }
}
