package unnamed;

public final class PlayerEntry {
    private final GameStateController game;
    public byte kind;
    public byte rank;
    public long score;
    public long time;
    public boolean selected;
    public byte[] data;
    public String label;
    public Long labelValue;
    public long labelTime;
    public boolean local;
    boolean visible;
    public boolean enabled;
    public final String name;
    private boolean readOnly;

    public final String getName() {
        return name;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final long getScore() {
        return score;
    }

    private void updateScore(long n) {
        score = n;
        if (readOnly)
            return;
        if (local) {
            LedgerEntry entry;
            if ((entry = game.model.cache.currentZone.seat).type == 0) {
                game.model.getLobby().credits.setInUse(n);
            } else if (entry.type == 1) {
                game.model.getLobby().balance.setInUse(n);
            }
        }
    }

    public final void addScore(long n) {
        updateScore(score + n);
    }

    public final void subtractScore(long n) {
        updateScore(score - n);
    }

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    private PlayerEntry(GameStateController game, RecordEntry entry, boolean readOnly, byte unused) {
        this.game = game;
        name = entry.name;
        local = name.toUpperCase().equals(game.model.account.name.toUpperCase());
        score = entry.time;
        kind = entry.flag;
        data = entry.data;
        time = entry.id;
        visible = true;
        this.readOnly = readOnly;
        rank = entry.level;
    }

    static boolean isLocal(PlayerEntry entry) {
        return entry.local;
    }

    static void setLabel(PlayerEntry entry, String label) {
        entry.label = label;
        entry.labelValue = null;
        entry.labelTime = System.currentTimeMillis();
    }

    static void setSelected(PlayerEntry entry, boolean selected) {
        entry.selected = selected;
    }

    static void setLabelWithValue(PlayerEntry entry,
                                                String label,
                                                long value) {
        entry.label = label;
        entry.labelValue = new Long(value);
        entry.labelTime = System.currentTimeMillis();
    }

    static void setVisible(PlayerEntry entry, boolean visible) {
        entry.visible = visible;
    }

    PlayerEntry(GameStateController game, RecordEntry entry, boolean readOnly) {
        this(game, entry, readOnly, (byte) 0);
    }
}
