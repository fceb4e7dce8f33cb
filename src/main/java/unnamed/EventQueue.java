package unnamed;

import java.util.Vector;

public final class EventQueue {

    private final Vector processedHandlers;
    private final Vector eventHandlers;
    private final ConnectionManager2 connectionManager;
    private long lastFlushTime;

    public EventQueue() {
        processedHandlers = new Vector();
        eventHandlers = new Vector();
        lastFlushTime = System.currentTimeMillis();
        connectionManager = new ConnectionManager2(this);
    }

    final void enqueue(Handler l) {
        synchronized (processedHandlers) {
            processedHandlers.addElement(l);
        }
        lastFlushTime = System.currentTimeMillis();
    }

    public final void addTask(ConnectionListener l) {
        synchronized (eventHandlers) {
            eventHandlers.addElement(l);
        }
    }

    public final void flush(GameStateController client) {
        int c;
        synchronized (processedHandlers) {
            c = processedHandlers.size();
        }
        int c1;
        synchronized (eventHandlers) {
            c1 = eventHandlers.size();
        }
        for (int i = 0; i < c1; i++)
        {
            ConnectionListener l = (ConnectionListener)eventHandlers.elementAt(i);
            try {
                l.onConnect(connectionManager);
            }
            catch (Throwable t) {

            }
        }
        for (int i1 = 0; i1 < c; i1++) {
            Handler l = (Handler)processedHandlers.elementAt(i1);
            try {
                l.handle(client);
            }
            catch (Throwable t) {

            }
        }
        synchronized (processedHandlers) {
            for (int i2 = 0; i2 < c; i2++)
                processedHandlers.removeElementAt(0);
        }
        synchronized (eventHandlers) {
            for (int i2 = 0; i2 < c1; i2++)
                eventHandlers.removeElementAt(0);
        }
        // idle check: after a quiet period send a ping, and if still waiting 6 s later enqueue a disconnect
        if (client.model.connection.connected) {
            long l1 = 45000L;
            if (client.model.cache.currentZone == null) {
                l1 = 15000L;
            }
            long now;
            if ((now = System.currentTimeMillis()) - client.commandQueue.lastFlushTime >= l1) {
            if (!client.model.connection.waiting) {
                client.model.connection.waiting = true;
                client.model.connection.lastTime = now;
                client.commandQueue.addTask(new PingRequest());
            } else if (now - client.model.connection.lastTime >= 6000L) {
                client.commandQueue.addTask(new TaskRunner());
                client.model.connection.waiting = false;
            }
            }
        }
    }
}
