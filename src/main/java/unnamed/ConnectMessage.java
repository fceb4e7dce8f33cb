package unnamed;

public final class ConnectMessage
        implements ConnectionListener {

    private final String host;
    private final int port;

    public ConnectMessage(String host, byte dummy) {

        this.host = host;
        this.port = 3047;
    }

    public ConnectMessage(String host) {

        this.host = host;
        this.port = 5222;
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("[ESTABLISH CONNECTION to ").append(this.host).append(":").append(this.port).append(", ").append("insecure").append("]");

        return sb.toString();
    }

    public void onConnect(ConnectionManager2 connection) {
        connection.connect(this.host, this.port, false);
    }
}
