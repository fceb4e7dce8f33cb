package unnamed;

public final class TimedValue {
	/**
	 * Applied when timed value is active.
	 */
	public boolean enabled;
	
	/**
	 * Timed value type.
	 */
	public byte kind;
	
	/**
	 * Time value.
	 */
	private long time;
	
	/**
	 * Timed value text.
	 */
	public String label;
	
	/**
	 * Create a new timed value.
	 * 
	 * @param state <code>true</code> if the value is active
	 * @param type info timed value type
	 * @param live time value
	 * @param message text message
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
