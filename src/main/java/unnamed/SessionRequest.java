package unnamed;

// the connection to the server is open (or the reachability probe succeeded)
public final class SessionRequest implements Handler {

    public SessionRequest() {
    }

    public final void handle(GameStateController model) {
        model.model.connection.onEvent(this);
    }
}
