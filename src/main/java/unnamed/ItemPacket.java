package unnamed;

// item type, optional subtype and, for subtypes 24 and 25, two long values
public final class ItemPacket implements Handler {
    public ByteBlock item;

    public ItemPacket(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);

        try {
            byte type = reader.readByte();
            if (reader.readBoolean()) {
                byte subtype = reader.readByte();
                byte[] types = new byte[]{type, subtype};
                if (subtype != 24 && subtype != 25) {
                    this.item = new ByteBlock(types);
                } else {
                    long first = reader.readLong();
                    long second = reader.readLong();
                    this.item = new ByteBlock(types, first, second);
                }
            } else {
                this.item = new ByteBlock(new byte[]{type});
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController controller) {
        if (controller.model.cache.currentZone != null) {
            controller.model.cache.currentZone.enqueue(this);
        } else if (controller.model.requests.session != null) {
            controller.model.requests.session.enqueue(this);
        }
    }
}
