/*
 * Parses a tournament list reply into rows and caches them in the request controller by kind. Once
 * both cached lists exist, each row of the all list whose id also appears in the mine list is
 * marked highlighted. The pending request at flag 1 is then completed by stamping fetchTime and
 * popping the flag. This does not happen when both sides were asked for and one is still missing.
 */
package unnamed;

// tournament list reply (type 75): i8 kind (0 all, 1 mine), i32 n, n x {i64 id, utf name, str state, i32 registered, i32 capacity, utf rank}
public final class TournamentListMessage implements Handler {
    private final byte kind;
    private final TournamentRow[] items;

    public TournamentListMessage(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader();
        reader.setData(data);
        try {
            this.kind = reader.readByte();
            this.items = new TournamentRow[reader.readInt()];
            for (int i = 0; i < this.items.length; i++) {
                long id = reader.readLong();
                String name = reader.readUtf8();
                String state = reader.readString();
                int count = reader.readInt();
                int capacity = reader.readInt();
                this.items[i] = new TournamentRow(id, name, state, count, capacity, reader.readUtf8());
            }
        } catch (Throwable e) {
            throw new ParseException(e.toString());
        }
    }

    public final void handle(GameStateController controller) {
        RequestController requests = controller.model.requests;
        // Replies that arrive while another request is first are dropped without being cached.
        if (requests.getFirstFlag() != 1) {
            return;
        }
        requests.cachedItems[this.kind] = this.items;
        TournamentRow[] all = requests.cachedItems[0];
        TournamentRow[] mine = requests.cachedItems[1];
        if (all != null && mine != null) {
            for (int i = 0; i < all.length; i++) {
                for (int j = 0; j < mine.length; j++) {
                    if (all[i].id == mine[j].id) {
                        // Highlighting is only ever set here, never cleared; the nested scan costs
                        // all.length times mine.length checks, e.g. 20 and 3 rows make 60.
                        all[i].highlighted = true;
                    }
                }
            }
        }
        // errorCode tells which side was asked for: 0 both, 1 all, 2 mine
        if (requests.errorCode == 0 && (all == null || mine == null)) {
            return;
        }
        requests.fetchTime = System.currentTimeMillis();
        requests.popFlag();
    }
}
