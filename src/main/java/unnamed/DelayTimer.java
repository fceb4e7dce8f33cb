package unnamed;

/**
 * Timing starts when the object is created, not at the first check.
 */
public final class DelayTimer implements Stateful {
	
	/**
	 * Creation time in milliseconds.
	 */
	public final long startTime = System.currentTimeMillis();
	
	DelayTimer() {
	}
	
	/**
	 * @return always <code>false</code>
	 */
	public final boolean isBlocking() {
		
		return false;
		
	}
	
	/**
	 * @return <code>true</code> once more than 500 milliseconds have passed since creation
	 */
	public final boolean isDone() {
		
		// Strictly greater: at exactly 500 ms it is not done yet.
		return ( System.currentTimeMillis() - this.startTime > 500 );
		
	}
}
