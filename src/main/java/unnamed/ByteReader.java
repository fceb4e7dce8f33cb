/*
 * Decodes big-endian values from a byte array through one cursor that each read advances by the
 * bytes it consumes. setData must come first; it installs the array and resets the cursor. The
 * string and byte-array readers take a two-byte readShort length prefix and then that many bytes,
 * so values must be read in the order they were written.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ByteReader {

    private byte[] data = null;

    /**
     * Index of the next unread byte; reading past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    private int pos;

    // Reading starts after the first three bytes
    public void setData(byte[] arr) {
        this.data = arr;
        this.pos = 3;
    }

    public boolean readBoolean() {
        return this.data[(this.pos++)] != 0;
    }

    public byte readByte() {
        return this.data[(this.pos++)];
    }

    public short readShort() {

        // High byte shifted left 8 plus the low byte, each masked to drop sign extension; bytes
        // 0x01 0x02 give 258.
        short result = (short) ((this.data[this.pos] & 0xFF) << 8);
        result = (short) (result + (this.data[(this.pos + 1)] & 0xFF));

        this.pos += 2;

        return result;
    }

    public int readInt() {

        int result = (this.data[this.pos] & 0xFF) << 24;
        result += ((this.data[(this.pos + 1)] & 0xFF) << 16);
        result += ((this.data[(this.pos + 2)] & 0xFF) << 8);
        result += (this.data[(this.pos + 3)] & 0xFF);

        this.pos += 4;

        return result;
    }

    public long readLong() {

        // Masking with 0xFFL widens each byte to long before shifting, so shifts of 32 or more are
        // not wrapped as int shifts would be.
        long result = (this.data[this.pos] & 0xFFL) << 56;
        result += ((this.data[(this.pos + 1)] & 0xFFL) << 48);
        result += ((this.data[(this.pos + 2)] & 0xFFL) << 40);
        result += ((this.data[(this.pos + 3)] & 0xFFL) << 32);
        result += ((this.data[(this.pos + 4)] & 0xFFL) << 24);
        result += ((this.data[(this.pos + 5)] & 0xFFL) << 16);
        result += ((this.data[(this.pos + 6)] & 0xFFL) << 8);
        result += (this.data[(this.pos + 7)] & 0xFFL);

        this.pos += 8;

        return result;
    }

    public String readString() {

        // A prefix of 0x8000 or above reads as negative and the allocation throws
        // NegativeArraySizeException; decoding uses the platform default charset.
        byte[] bytes = new byte[readShort()];
        System.arraycopy(this.data, this.pos, bytes, 0, bytes.length);
        this.pos += bytes.length;

        return new String(bytes);
    }

    public String readUtf8() {

        byte[] bytes = new byte[readShort()];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = readByte();
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("UTF-8 is not supported");
        }
    }

    public byte[] readBytes() {

        byte[] bytes = new byte[readShort()];
        System.arraycopy(this.data, this.pos, bytes, 0, bytes.length);
        this.pos += bytes.length;

        return bytes;
    }
}
