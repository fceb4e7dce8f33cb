package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordPack implements Handler {
    private boolean flagged;
    private int tag;
    private byte[][] chunks;

    public RecordPack(byte[] bs) throws ParseException {
        ByteReader r = new ByteReader();
        r.setData(bs);
        try {
            flagged = r.readBoolean();
            tag = r.readInt();
            int count = r.readInt();
            chunks = new byte[count][];
            for (int i = 0; i < count; i++) {
                chunks[i] = r.readBytes();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        ObjectList queue = game.model.objects;
        for (int i = 0; i < chunks.length; i++) {
            queue.items.addElement(chunks[i]);
        }
        byte[] extra = null;
        if (flagged) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(5);
                DataOutputStream dos;
                (dos = new DataOutputStream(bos)).writeByte(20);
                dos.writeInt(tag);
                extra = bos.toByteArray();
            } catch (IOException ioe) {
                extra = new byte[] {20};
            }
            queue.items.addElement(extra);
        }
    }
}
