package unnamed;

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
	public final boolean isReady() {
		
		return false;
		
	}
	
	/**
	 * @return <code>true</code> once more than 500 milliseconds have passed since creation
	 */
	public final boolean isActive() {
		
		return ( System.currentTimeMillis() - this.startTime > 500 );
		
	}
}
