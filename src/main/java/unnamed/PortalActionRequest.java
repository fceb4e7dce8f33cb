/*
 * Reports an action on a portal screen as opcode 60: screen id, source id, action code, then a
 * counted list of string values.
 */
package unnamed;

public final class PortalActionRequest implements NetworkTask {
    private final String screenId;
    private final int sourceId;
    private final int action;
    private final String[] values;

    public PortalActionRequest(String screenId, int sourceId, int action, String[] values) {
        this.screenId = screenId;
        this.sourceId = sourceId;
        this.action = action;

        // A null value list is sent as a count of 0 with no entries.
        if (values == null) {
            values = new String[0];
        }
        this.values = values;
    }

    public void execute(SocketLink connection) {

        DataWriter writer = new DataWriter();

        writer.writeUtf8(this.screenId);
        // The int source id travels as its decimal text inside a UTF-8 field, e.g. 12 becomes
        // "12".
        writer.writeUtf8(new StringBuffer().append("").append(this.sourceId).toString());
        writer.writeInt(this.action);
        writer.writeInt(this.values.length);

        for (int i = 0; i < this.values.length; i++) {
            writer.writeUtf8(this.values[i]);
        }

        connection.enqueue(writer.toPacket((byte) 60));
    }
}
