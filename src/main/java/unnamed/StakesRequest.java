/*
 * Queues an empty packet of type 4 on the client link each time it runs.
 */
package unnamed;

public final class StakesRequest implements NetworkTask {

    public final void execute(SocketLink client) {
        client.enqueue(new DataWriter().toPacket((byte) 4));
    }
}
