/*
 * Holds one seat's player data taken from a SeatRecord: name, stack, bet, status, cards, rank,
 * display flags and a label with an optional amount and the time it was set. The hero flag marks
 * the seat whose name matches the logged-in account name, ignoring case. For that seat, unless it
 * was built read-only, stack changes made through addToStack and takeFromStack are also passed to
 * the account's credits or balance, chosen by the current table's currency. Static helpers set the
 * label, selection and visibility fields for other classes.
 */
package unnamed;

public final class PlayerEntry {
    private final GameStateController game;
    public byte status;
    public byte rank;
    public long stack;
    public long bet;
    public boolean selected;
    public byte[] cards;
    public String label;
    public Long labelValue;
    public long labelTime;
    public boolean hero;
    boolean visible;
    public boolean enabled;
    public final String name;
    private boolean readOnly;

    public final String getName() {
        return name;
    }

    public final byte[] getCards() {
        return cards;
    }

    public final void setCards(byte[] cards) {
        this.cards = cards;
    }

    public final long getStack() {
        return stack;
    }

    /**
     * The stack is updated even in read-only mode. Example: a hero at a currency 0 table with
     * stack 1000 calls takeFromStack(200), and credits get setInUse(800); other currencies update
     * nothing.
     */
    private void updateStack(long n) {
        stack = n;
        if (readOnly)
            return;
        if (hero) {
            Stakes entry;
            if ((entry = game.model.cache.currentTable.stakes).currency == 0) {
                game.model.getAccount().credits.setInUse(n);
            } else if (entry.currency == 1) {
                game.model.getAccount().balance.setInUse(n);
            }
        }
    }

    public final void addToStack(long n) {
        updateStack(stack + n);
    }

    public final void takeFromStack(long n) {
        updateStack(stack - n);
    }

    public final byte getStatus() {
        return status;
    }

    public final void setStatus(byte status) {
        this.status = status;
    }

    public final long getBet() {
        return bet;
    }

    public final void setBet(long bet) {
        this.bet = bet;
    }

    private PlayerEntry(GameStateController game, SeatRecord entry, boolean readOnly, byte unused) {
        this.game = game;
        name = entry.name;
        // Case is ignored, so "Bob" and "BOB" both mark the hero.
        hero = name.toUpperCase().equals(game.model.account.name.toUpperCase());
        stack = entry.stack;
        status = entry.status;
        cards = entry.cards;
        bet = entry.bet;
        visible = true;
        this.readOnly = readOnly;
        rank = entry.level;
    }

    static boolean isHero(PlayerEntry entry) {
        return entry.hero;
    }

    static void setLabel(PlayerEntry entry, String label) {
        entry.label = label;
        // A null labelValue marks a plain label; setLabelWithValue stores an amount instead.
        entry.labelValue = null;
        // Records when the label was set, in milliseconds.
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

    PlayerEntry(GameStateController game, SeatRecord entry, boolean readOnly) {
        this(game, entry, readOnly, (byte) 0);
    }
}
