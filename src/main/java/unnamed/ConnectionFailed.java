package unnamed;

// the connection to the server (or the reachability probe) failed
public final class ConnectionFailed implements Handler {

    public ConnectionFailed() {
    }

    public final void handle(GameStateController model) {
        // The event object itself is passed to the connection model.
        model.model.connection.onEvent(this);
    }
}
