/*
 * A network task that, when executed, asks the connection to disconnect.
 */
package unnamed;

public final class DisconnectTask implements NetworkTask {
    public final void execute(SocketLink connection) {
        connection.disconnect();
    }
}
