package unnamed;

public final class NotifyChain implements Handler {
   public final void handle(GameStateController controller) {
      if (controller.model.cache.currentZone != null) {
         controller.model.cache.currentZone.enqueue(this);
      } else {
         if (controller.model.requests.session != null) {
            controller.model.requests.session.enqueue(this);
         }
      }
   }
}
