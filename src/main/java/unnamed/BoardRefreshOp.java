package unnamed;

// the connection to the server (or the reachability probe) failed
public final class BoardRefreshOp implements Handler {

    public BoardRefreshOp() {
    }

    public final void handle(GameStateController model) {
        model.model.connection.onEvent(this);
    }
}
