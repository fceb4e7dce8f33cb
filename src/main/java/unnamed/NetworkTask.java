/*
 * A unit of outgoing work that writes itself onto a SocketLink.
 */
package unnamed;

public interface NetworkTask {
    void execute(SocketLink connection);
}
