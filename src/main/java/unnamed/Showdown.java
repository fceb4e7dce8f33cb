/*
 * Carries no payload. It hands itself to the open table, or else to the requested table, and is
 * dropped when neither exists.
 */
package unnamed;

public final class Showdown implements Handler {

    public final void handle(GameStateController controller) {
        if (controller.model.cache.currentTable != null) {
            controller.model.cache.currentTable.enqueue(this);
        } else if (controller.model.requests.table != null) {
            controller.model.requests.table.enqueue(this);
        }
    }
}
