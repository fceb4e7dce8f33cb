/*
 * Tracks the client's connection state and, from each connection event, decides whether to retry
 * the game server, probe a second host or give up. connect starts a cycle by zeroing the attempt
 * count and queuing a connect task, and onEvent updates the connected, connecting and networkUp
 * flags that other code reads. Failures and closes also reset the session in the client model.
 */
package unnamed;

public final class ConnectionManager {
    public final GameStateController client;
    public boolean connected = false;
    public boolean connecting = false;
    /**
     * Counts game-server failures in the current cycle; connect zeroes it, and a count of 2 ends
     * retrying.
     */
    private int attempts = 0;
    public boolean awaitingPong = false;
    public long pingTime;
    public boolean flagF = false;
    public boolean probing = false;
    /**
     * Null until a first result; true once any host opened, false once the probe host also failed.
     */
    public Boolean networkUp = null;
    public boolean shutdown;

    ConnectionManager(GameStateController client) {
        this.client = client;
    }

    public final void onEvent(Handler event) {
        if (event instanceof ConnectionOpened) {
            // A successful probe proves only that the network works, so connected stays false;
            // attempts rises to 1 and the game server is tried again, leaving one more failure
            // before giving up.
            if (this.probing) {
                this.probing = false;
                this.networkUp = new Boolean(true);
                this.attempts++;
                this.client.commandQueue.addTask(new ConnectTask("game.server.example", (byte) 0));
            } else {
                if (this.networkUp == null) {
                    this.networkUp = new Boolean(true);
                }
                this.connected = true;
                this.connecting = false;
            }
            this.awaitingPong = false;
        } else if (event instanceof ConnectionFailed) {
            this.connected = false;
            this.attempts++;
            // Trace from connect: the first failure makes attempts 1, so with networkUp still null
            // the probe runs; with networkUp known, a second failure makes attempts 2 and the
            // connecting state ends.
            if (this.attempts < 2) {
                if (this.networkUp != null) {
                    this.client.commandQueue.addTask(new ConnectTask("game.server.example", (byte) 0));
                } else if (!this.probing) {
                    // probe another host once to tell a server fault from no network
                    this.probing = true;
                    // Undoes the increment above so the probe does not use up a retry.
                    this.attempts--;
                    this.client.commandQueue.addTask(new ConnectTask("talk.google.com"));
                } else {
                    this.probing = false;
                    this.networkUp = new Boolean(false);
                    this.connecting = false;
                }
            } else {
                this.connecting = false;
            }
            this.awaitingPong = false;
            GameContext.resetSession(this.client.model);
        } else if (event instanceof ConnectionClosed) {
            this.connected = false;
            this.connecting = false;
            this.awaitingPong = false;
            GameContext.resetSession(this.client.model);
        } else if (event instanceof ServerPong && this.awaitingPong) {
            this.awaitingPong = false;
        }
    }

    public final void connect() {
        // Ignored while connected or while a cycle is running, so repeated calls don't stack
        // connect tasks.
        if (!this.connected && !this.connecting) {
            this.connecting = true;
            this.attempts = 0;
            this.probing = false;
            this.client.commandQueue.addTask(new ConnectTask("game.server.example", (byte) 0));
        }
    }
}
