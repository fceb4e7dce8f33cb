package unnamed;

public final class SyncHandler implements Handler {

    public final void handle(GameStateController controller) {
        if (controller.model.screen.handler != null) {
            controller.model.screen.handler.handle(this);
        } else if (controller.model.requestController.session != null) {
            controller.model.requestController.session.handle(this);
        }
    }
}
