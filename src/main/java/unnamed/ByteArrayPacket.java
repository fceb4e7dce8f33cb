package unnamed;

// length-prefixed byte list forwarded to the table view
public final class ByteArrayPacket implements Handler {
    public final byte[] data;

    public ByteArrayPacket(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            byte count = reader.readByte();
            this.data = new byte[count];
            for(int i = 0; i < count; ++i) {
                this.data[i] = reader.readByte();
            }
        } catch (Throwable e) {
            throw new ParseException(e.toString());
        }
    }

    public final void handle(GameStateController controller) {
        PokerHand view;
        if ((view = controller.model.table.view) != null) {
            view.enqueue(this);
        }

    }
}
