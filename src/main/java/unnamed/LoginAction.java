package unnamed;

public final class LoginAction implements Handler {
	/**
	 * User name.
	 */
	private final String username;
	
	/**
	 * User password.
	 */
	private final String password;
	
	/**
	 * Load a new login request from the given data.
	 * 
	 * @param data login values
	 * @throws ParseException if the login request is wrong
	 */
	public LoginAction( final byte[] data ) throws ParseException {
		// Get bytes reader instance.
		final ByteReader reader = new ByteReader();

		// Prepare data for reader.
		reader.setData( data );

		// The username is read before the password, so this order must match the sender's layout.
		// Any Throwable, including errors from short data, becomes a ParseException that keeps
		// only the message.
		try {
			this.username = reader.readString();

			this.password = reader.readUtf8();
		} catch ( final Throwable e ) {
			// Rise parse exception
			throw new ParseException( e.getMessage() );
		}
	}
	
	/**
	 * Handle login action request.
	 *  
	 * @param c Game state controller 
	 */
	public final void handle( final GameStateController c ) {
		// Get auth manager and do login.
		c.model.account.login( this.username, this.password );
	}
}
