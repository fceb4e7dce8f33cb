/*
 * Holds one public mutable byte, status, which starts at 1.
 */
package unnamed;

public final class ByteHolder {
	public byte status = 1;
}
