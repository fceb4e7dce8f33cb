package unnamed;

/**
 * No payload. The connection receives the pong object itself.
 */
public final class ServerPong implements Handler {
	
	/**
	 * Handle the server's pong.
	 * 
	 * @param c game state controller
	 */
	public final void handle( final GameStateController c ) {
		// Pass this action to the connection.
		c.model.connection.onEvent( this );
	}
}
