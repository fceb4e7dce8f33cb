/*
 * Parses a batch of portal data chunks and appends them, in order, to the model's portalQueue.
 * When the batch is flagged as done, one extra marker entry holding byte 20 and the batch tag is
 * appended after the chunks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PortalChunks implements Handler {
    private boolean done;
    private int tag;
    private byte[][] chunks;

    public PortalChunks(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            done = reader.readBoolean();
            tag = reader.readInt();
            int count = reader.readInt();
            // A negative count fails the allocation and is reported as a ParseException.
            chunks = new byte[count][];
            for (int i = 0; i < count; i++) {
                chunks[i] = reader.readBytes();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        ObjectList queue = game.model.portalQueue;
        for (int i = 0; i < chunks.length; i++) {
            queue.items.addElement(chunks[i]);
        }
        byte[] extra = null;
        if (done) {
            try {
                // Capacity 5 fits the marker exactly: the byte 20 plus the four big-endian bytes
                // of the tag, e.g. tag 1 gives 20,0,0,0,1.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(5);
                DataOutputStream dos;
                (dos = new DataOutputStream(bos)).writeByte(20);
                dos.writeInt(tag);
                extra = bos.toByteArray();
            } catch (IOException ioe) {
                // If writing fails, the marker is the lone byte 20 without the tag.
                extra = new byte[] {20};
            }
            queue.items.addElement(extra);
        }
    }
}
