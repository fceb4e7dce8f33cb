package unnamed;

public final class ItemList implements Handler {
    public CardResult[] items;

    public ItemList(byte[] bs) throws ParseException {
        ByteReader r = new ByteReader();
        r.setData(bs);
        try {
            byte count = r.readByte();
            items = new CardResult[count];
            for (int i = 0; i < count; i++) {
                byte type = r.readByte();
                int id = r.readInt();
                byte[] extra = null;
                boolean hasExtra = r.readBoolean();
                if (hasExtra) {
                    extra = new byte[5];
                    for (int j = 0; j < 5; j++) {
                        extra[j] = r.readByte();
                    }
                }
                byte subtype = r.readByte();
                long time = r.readLong();
                items[i] = new CardResult(subtype,
                                                    type,
                                                    id,
                                                    time,
                                                    extra);
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        if (game.model.cache.currentTable != null) {
            game.model.cache.currentTable.enqueue(this);
            return;
        }
        if (game.model.requests.table != null) {
            game.model.requests.table.enqueue(this);
            return;
        }
    }
}
