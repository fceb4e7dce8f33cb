/*
 * Builds a big-endian byte payload in a growable array and frames it with an id byte and a
 * two-byte length in toPacket. The write methods append at position, growing the array first, so
 * toPacket can be called at any point and copies only the bytes written so far.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class DataWriter {

    private byte[] buffer;
    private int position;

    public DataWriter() {
        buffer = new byte[100];
        position = 0;
    }

    private void ensureCapacity(int min)
    {
        if (min > buffer.length)
        {
            // Grows to exactly the size needed, so appending past capacity one byte at a time
            // copies the whole array on every call.
            byte[] newBuffer = new byte[min];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            buffer = newBuffer;
        }
    }

    public final void writeBoolean(boolean b)
    {
        ensureCapacity(position + 1);
        // true is stored as 1, false as 0.
        buffer[position++] = (b ? (byte)1 : (byte)0);
    }

    public final void writeByte(byte b)
    {
        ensureCapacity(position + 1);
        buffer[position++] = b;
    }

    public final void writeShort(short s)
    {
        ensureCapacity(position + 2);
        // High byte first, e.g. 0x1234 is written as 0x12 then 0x34.
        buffer[position++] = (byte)(s >> 8);
        buffer[position++] = (byte)(s);
    }

    public final void writeInt(int i)
    {
        ensureCapacity(position + 4);
        buffer[position++] = (byte)(i >> 24);
        buffer[position++] = (byte)(i >> 16);
        buffer[position++] = (byte)(i >> 8);
        buffer[position++] = (byte)(i);
    }

    public final void writeLong(long l)
    {
        ensureCapacity(position + 8);
        buffer[position++] = (byte)((l & 0xff00000000000000L) >> 56);
        buffer[position++] = (byte)((l & 0x00ff000000000000L) >> 48);
        buffer[position++] = (byte)((l & 0x0000ff0000000000L) >> 40);
        buffer[position++] = (byte)((l & 0x000000ff00000000L) >> 32);
        buffer[position++] = (byte)((l & 0x00000000ff000000L) >> 24);
        buffer[position++] = (byte)((l & 0x0000000000ff0000L) >> 16);
        buffer[position++] = (byte)((l & 0x000000000000ff00L) >> 8);
        buffer[position++] = (byte)(l & 0x00000000000000ffL);
    }

    public final void writeString(String s)
    {

        // Uses the platform default charset, so the byte count can differ from writeUtf8 for the
        // same text.
        byte[] b = s.getBytes();
        int i = b.length;
        // The length prefix is the byte count, not the char count.
        writeShort((short)i);
        ensureCapacity(position + i);
        System.arraycopy(b, 0, buffer, position, i);
        position += i;
    }

    public final void writeUtf8(String s)
    {
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException uex) {
            throw new RuntimeException("UTF-8 is not supported");
        }
        int l = b.length;
        writeShort((short)l);
        for (int i = 0; i < l; i++)
        {
            writeByte(b[i]);
        }
    }

    public final byte[] toPacket(byte id)
    {
        // Three extra bytes hold the id and the 16-bit payload length ahead of the payload.
        byte[] b = new byte[position + 3];

        b[0] = id;
        // Only the low 16 bits of position are kept, e.g. position 300 gives 0x01 then 0x2C.
        b[1] = (byte)(position >> 8);
        b[2] = (byte)position;

        System.arraycopy(buffer, 0, b, 3, position);

        return b;
    }
}
