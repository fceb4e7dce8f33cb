/*
 * Buffers two queues until flush drains them: incoming handlers, which enqueue fills, and outgoing
 * network tasks, which addTask fills. flush runs every pending task against the shared SocketLink
 * first, then every handler against the given controller. It then removes exactly the entries it
 * ran. Last, it applies an idle check that queues a ping and, if no traffic follows, a disconnect.
 * Both vectors are locked only around size, add and remove, so other threads can append while a
 * flush is running.
 */
package unnamed;

import java.util.Vector;

public final class EventQueue {

    private final Vector handlers;
    private final Vector tasks;
    private final SocketLink link;
    /**
     * Set at construction and refreshed by every enqueue; the idle check in flush compares it with
     * the clock.
     */
    private long lastReceiveTime;

    public EventQueue() {
        handlers = new Vector();
        tasks = new Vector();
        lastReceiveTime = System.currentTimeMillis();
        link = new SocketLink(this);
    }

    /**
     * Besides queuing the handler, this counts as received traffic, so it postpones the idle ping.
     */
    final void enqueue(Handler handler) {
        synchronized (handlers) {
            handlers.addElement(handler);
        }
        lastReceiveTime = System.currentTimeMillis();
    }

    public final void addTask(NetworkTask task) {
        synchronized (tasks) {
            tasks.addElement(task);
        }
    }

    public final void flush(GameStateController client) {
        // The counts are taken before anything runs, so entries appended during this flush are
        // neither run nor removed until the next call.
        int handlerCount;
        synchronized (handlers) {
            handlerCount = handlers.size();
        }
        int taskCount;
        synchronized (tasks) {
            taskCount = tasks.size();
        }
        // A task that throws is ignored and the remaining tasks still run.
        for (int i = 0; i < taskCount; i++)
        {
            NetworkTask l = (NetworkTask)tasks.elementAt(i);
            try {
                l.execute(link);
            }
            catch (Throwable t) {

            }
        }
        for (int i1 = 0; i1 < handlerCount; i1++) {
            Handler l = (Handler)handlers.elementAt(i1);
            try {
                l.handle(client);
            }
            catch (Throwable t) {

            }
        }
        // Removing from the front exactly the counted number drops only the entries just run,
        // because new ones are only ever appended at the end.
        synchronized (handlers) {
            for (int i2 = 0; i2 < handlerCount; i2++)
                handlers.removeElementAt(0);
        }
        synchronized (tasks) {
            for (int i2 = 0; i2 < taskCount; i2++)
                tasks.removeElementAt(0);
        }
        // idle check: after a quiet period send a ping, and if still waiting 6 s later enqueue a disconnect
        if (client.model.connection.connected) {
            long idleLimit = 45000L;
            // With no current table the limit drops from 45 s to 15 s.
            if (client.model.cache.currentTable == null) {
                idleLimit = 15000L;
            }
            long now;
            // Example with a 15000 ms limit and the last receive at 10000: at 25000 a ping is
            // queued with pingTime 25000; at 31000, with still nothing received, the disconnect is
            // queued. Clearing awaitingPong then lets a later idle flush send a fresh ping.
            if ((now = System.currentTimeMillis()) - client.commandQueue.lastReceiveTime >= idleLimit) {
            if (!client.model.connection.awaitingPong) {
                client.model.connection.awaitingPong = true;
                client.model.connection.pingTime = now;
                client.commandQueue.addTask(new PingRequest());
            } else if (now - client.model.connection.pingTime >= 6000L) {
                client.commandQueue.addTask(new DisconnectTask());
                client.model.connection.awaitingPong = false;
            }
            }
        }
    }
}
