package unnamed;

public final class TimedValue {
	/**
	 * True when the chips were added.
	 */
	public boolean enabled;
	
	/**
	 * The seat the chips went to.
	 */
	public byte kind;
	
	/**
	 * The amount added.
	 */
	private long time;
	
	/**
	 * The error text when the chips were not added.
	 */
	public String label;
	
	/**
	 * Create the result of an add-chips request.
	 * 
	 * @param state <code>true</code> if the chips were added
	 * @param type the seat
	 * @param live the amount
	 * @param message the error text
	 */
	TimedValue( final boolean state, final byte type, final long live, final String message ) {
		this.enabled = state;
		this.kind = type;
		this.time = live;
		this.label = message;
	}
	
	public final long getTime() {
		return this.time;
	}
}
