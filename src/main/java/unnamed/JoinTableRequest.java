/*
 * Sends packet type 8, whose body is only the given table id written as one long.
 */
package unnamed;

public final class JoinTableRequest implements NetworkTask {

    private final long tableId;

    public JoinTableRequest(long tableId) {
        this.tableId = tableId;
    }

    public final void execute(SocketLink out) {
        DataWriter writer = new DataWriter();
        writer.writeLong(tableId);
        out.enqueue(writer.toPacket((byte) 8));
    }
}
