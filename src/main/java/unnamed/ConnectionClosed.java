/*
 * An event with no data that passes itself to the model's connection through onEvent.
 */
package unnamed;

public final class ConnectionClosed implements Handler {

    public ConnectionClosed() {
    }

    public final void handle(GameStateController model) {
        model.model.connection.onEvent(this);
    }
}
