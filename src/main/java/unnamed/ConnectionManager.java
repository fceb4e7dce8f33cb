package unnamed;

public final class ConnectionManager {
    public final GameStateController client;
    public boolean connected = false;
    public boolean connecting = false;
    private int attempts = 0;
    public boolean waiting = false;
    public long lastTime;
    public boolean flagF = false;
    public boolean useTalkHost = false;
    public Boolean talkStatus = null;
    public boolean shutdown;

    ConnectionManager(GameStateController client) {
        this.client = client;
    }

    public final void onEvent(Handler event) {
        if (event instanceof SessionRequest) {
            if (this.useTalkHost) {
                this.useTalkHost = false;
                this.talkStatus = new Boolean(true);
                this.attempts++;
                this.client.commandQueue.addTask(new ConnectMessage("game.server.example", (byte) 0));
            } else {
                if (this.talkStatus == null) {
                    this.talkStatus = new Boolean(true);
                }
                this.connected = true;
                this.connecting = false;
            }
            this.waiting = false;
        } else if (event instanceof BoardRefreshOp) {
            this.connected = false;
            this.attempts++;
            if (this.attempts < 2) {
                if (this.talkStatus != null) {
                    this.client.commandQueue.addTask(new ConnectMessage("game.server.example", (byte) 0));
                } else if (!this.useTalkHost) {
                    // probe another host once to tell a server fault from no network
                    this.useTalkHost = true;
                    this.attempts--;
                    this.client.commandQueue.addTask(new ConnectMessage("talk.google.com"));
                } else {
                    this.useTalkHost = false;
                    this.talkStatus = new Boolean(false);
                    this.connecting = false;
                }
            } else {
                this.connecting = false;
            }
            this.waiting = false;
            GameContext.resetSession(this.client.model);
        } else if (event instanceof EventForwarder) {
            this.connected = false;
            this.connecting = false;
            this.waiting = false;
            GameContext.resetSession(this.client.model);
        } else if (event instanceof RegisterAction && this.waiting) {
            this.waiting = false;
        }
    }

    public final void connect() {
        if (!this.connected && !this.connecting) {
            this.connecting = true;
            this.attempts = 0;
            this.useTalkHost = false;
            this.client.commandQueue.addTask(new ConnectMessage("game.server.example", (byte) 0));
        }
    }
}
