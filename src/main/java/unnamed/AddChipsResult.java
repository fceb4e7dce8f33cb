package unnamed;

/**
 * Outcome of an add-chips request. Only message or the seat and amount carry data, depending on
 * success.
 */
public final class AddChipsResult {
	/**
	 * True when the chips were added.
	 */
	public boolean success;
	
	/**
	 * The seat the chips went to.
	 */
	public byte seat;
	
	/**
	 * The amount added.
	 */
	private long amount;
	
	/**
	 * The error text when the chips were not added.
	 */
	public String message;
	
	/**
	 * Create the result of an add-chips request.
	 * 
	 * @param success <code>true</code> if the chips were added
	 * @param seat the seat
	 * @param amount the amount
	 * @param message the error text
	 */
	AddChipsResult( final boolean success, final byte seat, final long amount, final String message ) {
		this.success = success;
		this.seat = seat;
		this.amount = amount;
		this.message = message;
	}
	
	/**
	 * Reads the private amount; it is 0 whenever success is false.
	 */
	public final long getAmount() {
		return this.amount;
	}
}
