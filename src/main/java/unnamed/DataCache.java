package unnamed;

import java.util.Hashtable;

public final class DataCache {
    public final GameStateController session;
    public LedgerEntry[] rooms;
    public Hashtable cache = new Hashtable();
    public TableRow[][] listsByKind = new TableRow[3][];
    public boolean roomsRequested = false;
    public boolean pageRequested = false;
    public boolean kindsRequested = false;
    public long lastFetch;
    public long requestedPage;
    public byte requestedKind;
    public LedgerEntry currentRoom;
    public boolean hasRoom = false;
    public long roomId;
    public PokerHand currentZone;
    public byte zoneKind;

    DataCache(GameStateController session) {
        this.session = session;
    }

    // a new lobby visit (MainMenuState): no stakes chosen yet, the table lists fetched afresh
    public void reset() {
        this.currentRoom = null;
        this.lastFetch = 0L;
    }

    public LedgerEntry[] getRooms() {
        if ((this.rooms == null) && (!this.roomsRequested)) {
            this.session.commandQueue.addTask(new PingWriter());
            this.roomsRequested = true;
        }
        return this.rooms;
    }

    // Cached entries older than 8 seconds are requested again
    public TableRow[] getPage(long id) {
        TableRow results[] = (TableRow[]) this.cache.get(new Long(id));

        if ((results != null) && (System.currentTimeMillis() - this.lastFetch <= 8000L)) {
            return results;
        }

        if (!this.pageRequested) {
            this.session.commandQueue.addTask(new TableRequest((byte) 1, id, 0L));
            this.pageRequested = true;
            this.requestedPage = id;
        }

        return results;
    }

    public TableRow[] getKind(byte kind) {
        TableRow[] result;
        if (((result = this.listsByKind[kind]) == null) || (System.currentTimeMillis() - this.lastFetch > 8000L)) {
            if (!this.kindsRequested) {
                this.session.commandQueue.addTask(new TableRequest((byte) 2, 1L, kind));
                this.kindsRequested = true;
                this.requestedKind = kind;
            }
        }
        return result;
    }

    public void enterRoom(long id) {
        PokerHand existing = this.currentZone;

        if (existing != null) {
            if (existing.state.id == id) {
                return;
            }

            this.session.commandQueue.addTask(new TypedMessage((byte) 31));
            this.currentZone = null;
        }

        this.hasRoom = true;
        this.roomId = id;
        this.session.commandQueue.addTask(new LongMessage(id));
    }
}
