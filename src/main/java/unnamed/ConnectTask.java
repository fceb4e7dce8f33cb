/*
 * A network task that opens a non-secure connection to the given host. The one-argument
 * constructor uses port 5222; the constructor with an ignored byte uses port 3047.
 */
package unnamed;

public final class ConnectTask
        implements NetworkTask {

    private final String host;
    private final int port;

    public ConnectTask(String host, byte dummy) {

        this.host = host;
        this.port = 3047;
    }

    public ConnectTask(String host) {

        this.host = host;
        this.port = 5222;
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();

        // Example result: "[ESTABLISH CONNECTION to host:5222, insecure]".
        sb.append("[ESTABLISH CONNECTION to ").append(this.host).append(":").append(this.port).append(", ").append("insecure").append("]");

        return sb.toString();
    }

    public void execute(SocketLink connection) {
        connection.connect(this.host, this.port, false);
    }
}
