package unnamed;

public final class ShowMainMenuAction implements Handler {
	
   public final void handle( GameStateController c ) {
	   // Queue the request.
	   c.commandQueue.addTask( new ClientRequest48() );
   }
}
