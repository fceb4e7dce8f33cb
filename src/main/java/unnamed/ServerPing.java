/*
 * Answers each server ping by queueing a PongReply on the command queue.
 */
package unnamed;

public final class ServerPing implements Handler {
	
   public final void handle( GameStateController c ) {
	   // Queue the request.
	   c.commandQueue.addTask( new PongReply() );
   }
}
