package unnamed;

public final class EventForwarder implements Handler {

    public EventForwarder() {
    }

    public final void handle(GameStateController model) {
        model.model.connection.onEvent(this);
    }
}
