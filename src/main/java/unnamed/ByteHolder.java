package unnamed;

public final class ByteHolder {
	public byte level = 1;
}
