/*
 * A network task that builds a table-list request packet. kind picks both the payload layout and
 * the packet type code from TYPE_CODES, and the finished packet goes onto the connection's send
 * queue.
 */
package unnamed;

public final class TableRequest
        implements NetworkTask {

    private byte kind;
    private final long first;
    private final long second;
    /**
     * Indexed by kind, so it lines up with cases 0 to 2 of execute.
     */
    private static final byte[] TYPE_CODES = {6, 65, 66};

    public TableRequest(byte kind, long value1, long value2) {

        this.kind = kind;
        first = value1;
        second = value2;
    }

    public void execute(SocketLink connection) {

        DataWriter writer = new DataWriter();

        switch (kind) {
            case 0:

                writer.writeLong(first);
                writer.writeLong(second);

                break;

            case 1:

                writer.writeLong(first);

                break;

            case 2:

                // Both values are cut to their low byte, e.g. 300 becomes 44.
                writer.writeByte((byte) first);
                writer.writeByte((byte) second);

                break;

            default:

                // Any other kind throws before a packet is queued.
                throw new RuntimeException(new StringBuffer().append("GET TABLES ").append(kind).toString());
        }

        connection.enqueue(writer.toPacket(TYPE_CODES[kind]));
    }
}
