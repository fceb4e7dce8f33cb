/*
 * Keeps the tournament data the screens read and turns each missing or stale piece into a request
 * code held in a small queue. Getters return the cached value, or null while any code is queued,
 * and add codes through addFlag. sendRequest sends the request for the head code and sets pending,
 * so only one request is in flight at a time. popFlag drops the head and clears pending, letting
 * the next code go out. Timestamps such as stateChangeTime, listTime, itemsTime and detailsTime
 * decide staleness, and reset, clearState and clearSession drop cached data and queued codes.
 */
package unnamed;

public final class RequestController {
    public PokerHand table;
    public GameInfo tournamentInfo;
    public final GameStateController game;
    public TournamentTable[] entries;
    public long tournamentId;
    public TournamentPlayer[] items;
    public Details details;
    /**
     * Two lists indexed by level 0 and 1; getItemsFor with level 2 joins both.
     */
    public TournamentRow[][] cachedItems;
    public long resetTime;
    public GameInfo currentState;
    public long fetchTime;
    public boolean complete;
    /**
     * getItemsFor also sets it to choose which list code 1 fetches: 1 sends only list 0, 2 only
     * list 1, and 0 both.
     */
    public byte errorCode;
    public long tableId;
    public int index;
    public long stateChangeTime;
    public long listTime;
    public long itemsTime;
    public long detailsTime;
    /**
     * Becomes the last argument of the code 4 request: 1 when true, 0 otherwise.
     */
    public boolean forceRefresh;
    public boolean pending;
    public long pendingTournamentId;
    public GameInfo pendingState;
    public String pendingLabel;
    public boolean notified;
    public String text;
    /**
     * When true, the next requestTable keeps the tableId already set instead of taking it from
     * currentState.
     */
    public boolean skipNext;
    public String name;
    public Stakes stakes;
    private final Object lock = new Object();
    // queue of pending request codes; 0 marks a free slot
    private final byte[] flags = new byte[6];
    /**
     * Filled once by the first instance, according to the language, and shared by every later
     * instance.
     */
    private static String[] stateNames;
    /**
     * -1 means not read yet; getLevel and getItemsFor load it from settings.initialFilter on first
     * use.
     */
    public byte cachedLevel = -1;

    /**
     * Each known state key maps to the label at the same index in stateNames; any other key comes
     * back unchanged.
     */
    public static final String localizeState(String key) {
        if (key.equals("ANNOUNCED")) return stateNames[0];
        if (key.equals("REGISTERING")) return stateNames[1];
        if (key.equals("RUNNING")) return stateNames[2];
        if (key.equals("COMPLETED")) return stateNames[3];
        if (key.equals("CANCELLED")) return stateNames[4];
        return key;
    }

    public RequestController(GameStateController game) {
        this.game = game;
        this.cachedItems = new TournamentRow[2][];
        if (stateNames == null) {
            // With language 1 the labels equal the keys; otherwise a second set of five labels in
            // the same order is used.
            if (game.midlet.getLanguage() == 1) {
                stateNames = new String[]{
                        "ANNOUNCED", "REGISTERING", "RUNNING", "COMPLETED", "CANCELLED"
                };
            } else {
                stateNames = new String[]{
                        "\u041E\u0411\u042A\u042F\u0412\u041B\u0415\u041D",
                        "\u0420\u0415\u0413\u0418\u0421\u0422\u0420\u0410\u0426\u0418\u042F",
                        "\u0418\u0414\u0415\u0422",
                        "\u0417\u0410\u0412\u0415\u0420\u0428\u0415\u041D",
                        "\u041E\u0422\u041C\u0415\u041D\u0415\u041D"
                };
            }
        }
    }

    /**
     * Scans up to the first free slot, so a code already queued is not added twice, and when all
     * six slots hold other codes the new one is dropped. Example: with 2, 5, 0 at the front,
     * adding 5 changes nothing and adding 3 puts 3 in the third slot.
     */
    public final void addFlag(byte flag) {
        synchronized (this.lock) {
            for (int i = 0; i < this.flags.length; i++) {
                if (this.flags[i] == 0) {
                    this.flags[i] = flag;
                    return;
                }
                if (this.flags[i] == flag) return;
            }
        }
    }

    public final byte getFirstFlag() {
        synchronized (this.lock) {
            return this.flags[0];
        }
    }

    /**
     * Shifts every code one slot forward and zeroes the last slot, so the next code becomes the
     * head; clearing pending here is what lets sendRequest send again.
     */
    public final void popFlag() {
        synchronized (this.lock) {
            if (this.flags[0] != 0) {
                for (int i = 0; i < this.flags.length - 1; i++) {
                    this.flags[i] = this.flags[i + 1];
                }
                this.flags[this.flags.length - 1] = 0;
            }
            this.pending = false;
        }
    }

    public final boolean hasFlags() {
        synchronized (this.lock) {
            return this.flags[0] != 0;
        }
    }

    private void clearFlags() {
        synchronized (this.lock) {
            for (int i = 0; i < this.flags.length; i++) {
                this.flags[i] = 0;
            }
            this.pending = false;
        }
    }

    public final void resetCache() {
        this.cachedItems = new TournamentRow[2][];
        clearFlags();
    }

    public final void clearState() {
        this.currentState = null;
        this.entries = null;
        this.items = null;
        this.details = null;
        this.complete = false;
        this.errorCode = 0;
        this.pending = false;
        this.index = -1;
        this.resetTime = 0L;
    }

    public final void reset() {
        resetCache();
        clearState();
        this.tournamentId = 0L;
        this.table = null;
    }

    /**
     * Drops the previous tournament's cached data and queues a state fetch for the new id.
     */
    public final void beginRequest(long id) {
        clearState();
        this.tournamentId = id;
        addFlag((byte)2);
    }

    public final GameInfo getPendingState() {
        // If no pending state is cached but an id is set, queues code 9, which fetches the state
        // for pendingTournamentId.
        if (hasFlags()) return null;
        if (this.pendingState == null && this.pendingTournamentId > 0L) {
            addFlag((byte)9);
        }
        return this.pendingState;
    }

    public final void clearPending() {
        this.pendingTournamentId = 0L;
        this.pendingState = null;
        this.pendingLabel = null;
    }

    public final GameInfo getState() {
        if (hasFlags()) return null;
        if (this.currentState == null) {
            addFlag((byte)2);
        } else {
            // REGISTERING data counts as stale after 5 seconds and RUNNING data after 20, measured
            // from stateChangeTime; a null state is always fetched.
            if (this.currentState.state.equals("REGISTERING") && System.currentTimeMillis() - this.stateChangeTime > 5000L) {
                addFlag((byte)2);
            }
            if (this.currentState.state.equals("RUNNING") && System.currentTimeMillis() - this.stateChangeTime > 20000L) {
                addFlag((byte)2);
            }
        }
        return this.currentState;
    }

    public final void requestRegister() {
        if (this.currentState != null) {
            this.text = null;
            addFlag((byte)6);
        }
    }

    public final void requestUnregister() {
        if (this.currentState != null) {
            this.text = null;
            addFlag((byte)7);
        }
    }

    public final TournamentTable[] getEntries() {
        if (hasFlags()) return null;
        if (this.entries == null) {
            addFlag((byte)3);
            return null;
        }
        GameInfo state = this.currentState;
        // Entries are refetched every 5 seconds only while the tournament is registering or
        // running; in other states a loaded list is kept.
        if (state != null && (state.state.equals("REGISTERING") || state.state.equals("RUNNING")) &&
            System.currentTimeMillis() - this.listTime > 5000L) {
            addFlag((byte)3);
        }
        return this.entries;
    }

    public final TournamentPlayer[] getItems(boolean useStale) {
        if (hasFlags()) return null;
        if (this.items == null) {
            this.forceRefresh = useStale;
            addFlag((byte)4);
        } else {
            GameInfo state = this.currentState;
            // Trace: with items loaded, state RUNNING and a fetch 3 s ago, an incomplete list with
            // useStale true queues code 4 with forceRefresh true; after 6 s a complete list gets
            // forceRefresh true even when useStale is false.
            if (state != null && (state.state.equals("REGISTERING") || state.state.equals("RUNNING"))) {
                if (System.currentTimeMillis() - this.itemsTime > 5000L) {
                    this.forceRefresh = useStale || this.complete;
                    addFlag((byte)4);
                } else if (!this.complete && useStale) {
                    this.forceRefresh = useStale;
                    addFlag((byte)4);
                }
            } else if (!this.complete && useStale) {
                this.forceRefresh = true;
                addFlag((byte)4);
            }
        }
        return this.items;
    }

    public final Details getDetails() {
        return fetchDetails(false);
    }

    public final Details fetchDetails(boolean force) {
        // Force drops details before the queue check, so they are gone even when this call returns
        // null; it also queues code 2 ahead of 5, so the state is fetched first.
        if (force) {
            this.details = null;
        }
        if (hasFlags()) return null;
        if (this.details == null) {
            if (force) {
                addFlag((byte)2);
            }
            addFlag((byte)5);
        } else {
            // getState may itself queue code 2 here when the state is stale, ahead of the details
            // request.
            GameInfo state = getState();
            if (state != null && (state.state.equals("REGISTERING") || state.state.equals("RUNNING")) &&
                System.currentTimeMillis() - this.detailsTime > 5000L) {
                addFlag((byte)5);
            }
        }
        return this.details;
    }

    public final TournamentRow[] getItemsFor(byte level) {
        if (hasFlags()) return null;
        if (this.cachedLevel == -1) {
            this.cachedLevel = this.game.model.settings.initialFilter;
        }
        // Level 2 needs both lists present and fetched within 10 seconds; otherwise both are
        // cleared, and errorCode 0 makes code 1 fetch both.
        if (level == 2) {
            if (this.cachedItems[0] == null || this.cachedItems[1] == null || System.currentTimeMillis() - this.fetchTime > 10000L) {
                this.cachedItems[0] = null;
                this.cachedItems[1] = null;
                this.errorCode = 0;
                addFlag((byte)1);
                return null;
            }
            // Joins list 0 then list 1 in a new array; lengths 3 and 2 give 5 rows, with list 1
            // starting at index 3.
            TournamentRow[] result = new TournamentRow[this.cachedItems[0].length + this.cachedItems[1].length];
            for (int i = 0; i < this.cachedItems[0].length; i++) {
                result[i] = this.cachedItems[0][i];
            }
            for (int i = 0; i < this.cachedItems[1].length; i++) {
                result[this.cachedItems[0].length + i] = this.cachedItems[1][i];
            }
            return result;
        }
        if (this.cachedItems[level] == null || System.currentTimeMillis() - this.fetchTime > 10000L) {
            // Level 0 sets errorCode 1 and level 1 sets 2, so code 1 refetches only this list; the
            // value returned in this case is null.
            this.errorCode = level == 0 ? (byte)1 : (byte)2;
            this.cachedItems[level] = null;
            addFlag((byte)1);
        }
        return this.cachedItems[level];
    }

    public final byte getLevel() {
        if (this.cachedLevel == -1) {
            this.cachedLevel = this.game.model.settings.initialFilter;
        }
        return this.cachedLevel;
    }

    public final void requestTable() {
        // Normally the table id comes from currentState, or is 0 without a state; after skipNext
        // the preset tableId is used once.
        if (!this.skipNext) {
            GameInfo state = this.currentState;
            if (state != null) {
                this.tableId = state.myTableId;
            } else {
                this.tableId = 0L;
            }
        } else {
            this.skipNext = false;
        }
        this.notified = false;
        this.index = -1;
        addFlag((byte)8);
    }

    public final void clearSession() {
        this.table = null;
        clearFlags();
    }

    // sends the request of the first raised flag; its reply handler calls popFlag, which clears pending
    public final void sendRequest() {
        byte flag;
        synchronized (this.lock) {
            // Nothing is sent while a request is in flight or the queue is empty. pending is set
            // under the lock so two callers cannot send the same code, and the code stays at the
            // head until popFlag.
            if (this.pending || this.flags[0] == 0) return;
            this.pending = true;
            flag = this.flags[0];
        }
        EventQueue queue = this.game.commandQueue;
        switch (flag) {
            case 1:
                if (this.errorCode != 2) queue.addTask(new TournamentListRequest((byte)0, getLevel()));
                if (this.errorCode != 1) queue.addTask(new TournamentListRequest((byte)1, getLevel()));
                break;
            case 2: queue.addTask(new TournamentRequest(this.tournamentId, (byte)76)); break;
            case 3: queue.addTask(new TournamentRequest(this.tournamentId, (byte)77)); break;
            case 4: queue.addTask(new TournamentRequest(this.tournamentId, (byte)78, this.forceRefresh ? 1L : 0L)); break;
            case 5: queue.addTask(new TournamentRequest(this.tournamentId, (byte)79)); break;
            case 6: queue.addTask(new TournamentRequest(this.tournamentId, (byte)80)); break;
            case 7: queue.addTask(new TournamentRequest(this.tournamentId, (byte)81)); break;
            // Code 8 also carries tableId, and code 9 asks about pendingTournamentId rather than
            // tournamentId.
            case 8: queue.addTask(new TournamentRequest(this.tournamentId, (byte)72, this.tableId)); break;
            case 9: queue.addTask(new TournamentRequest(this.pendingTournamentId, (byte)76)); break;
        }
    }
}
