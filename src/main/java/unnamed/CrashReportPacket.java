/*
 * A network task that writes the report as one UTF-8 string and queues it on the connection as a
 * packet with opcode 68.
 */
package unnamed;

// single UTF-8 string with opcode 68
public final class CrashReportPacket implements NetworkTask {
    private final String report;

    public CrashReportPacket(String report) {
        this.report = report;
    }

    public final void execute(SocketLink connection) {
        DataWriter writer;
        (writer = new DataWriter()).writeUtf8(this.report);

        connection.enqueue(writer.toPacket((byte)68));
    }
}
