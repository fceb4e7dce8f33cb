package unnamed;

// the connection to the server is open (or the reachability probe succeeded)
public final class ConnectionOpened implements Handler {

    public ConnectionOpened() {
    }

    public final void handle(GameStateController model) {
        // The event object itself is passed to the connection model.
        model.model.connection.onEvent(this);
    }
}
