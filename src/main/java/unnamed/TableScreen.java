/*
 * Drives the poker table state. Each getNextState call picks the table to show, rebuilds the seats
 * when that table object changes, lets the table process its events, and then update copies seats,
 * board, pot and messages into the layout components that onShow looks up by id. The screen has
 * three modes: the table itself, or the amount selector for a buy-in or for an add-chips amount.
 * The mode, the armed in-turn option and the table's action request together decide which menus
 * and options appear. Player commands arrive in handleEvent as action codes and leave as queued
 * messages; an armed in-turn option can answer the turn by itself.
 */
package unnamed;

// the "game" state: one poker table, the cash table (model.cache.currentTable) or the tournament table
// (model.requests.session); the seats, cards, board, pot and bets come from PokerHand
public final class TableScreen extends GameScreen implements ProgressScreen {

    // component ids of the "game" layout state (src/main/layout/layout.txt): seat position p of the
    // ring has the 23 ids 600 + 23 * p + role (p 0..5) or 800 + 23 * (p - 6) + role (p 6..8)
    private static final int ROLES = 23;
    // ring positions of the seats, clockwise from bottom centre, for table capacities 2..9
    private static final int[][] RINGS = {
        { 0, 3 }, { 0, 2, 4 }, { 0, 1, 3, 4 }, { 0, 1, 2, 4, 5 }, { 0, 1, 2, 3, 4, 5 },
        { 0, 1, 6, 2, 4, 7, 5 }, { 0, 1, 6, 2, 3, 4, 7, 5 }, { 0, 1, 6, 2, 3, 8, 4, 7, 5 } };
    /**
     * Built once on first use and shared by every instance.
     */
    private static int[][][] layoutIds;

    /**
     * Null until a table arrives; getNextState compares it by identity to detect a new table.
     */
    private PokerHand hand;
    /**
     * One SeatLayout per seat of the current table, indexed by seat number.
     */
    private SeatLayout[] seats;
    private CardView[] board;
    private LabelItem potLabel;
    private ChipDisplay potChips;
    private SlotPanel slots;
    private TextArea messageView;
    private ValueSelector amount;
    private LabelItem amountLabel;
    private LabelItem titleLabel;

    // the in-turn options: check/fold, check, pot raise (pot and no limit), fixed raise (limit)
    private final InTurnOption[] rules = new InTurnOption[4];
    /**
     * The available options listed in the slot panel, at most three, in rules order; only the
     * first shownCount entries are current.
     */
    private final InTurnOption[] shown = new InTurnOption[3];
    /**
     * The last text of each listed row, so setRow is called only when a row's text changes.
     */
    private final String[] rows = new String[3];
    private int shownCount;

    private int mode;               // 0 table, 1 buy-in amount, 2 add-chips amount
    /**
     * The seat picked by startBuyIn; it is sent with the amount when OK is pressed in mode 1.
     */
    private byte sitSeat;
    /**
     * The state key built in update; the menus are rebuilt only when it changes, and null forces a
     * rebuild.
     */
    private String menuKey;
    private TextBlock notice;       // passing message, cleared by finish()
    /**
     * The block last laid out in messageView, compared by identity to avoid laying it out again.
     */
    private TextBlock shownText;
    private TextBlock result;       // the last hand's result (PokerHand.message)
    /**
     * Seats from the last PotAward effect; they are cleared when street 1 begins.
     */
    private byte[] winners;
    private boolean freeChips;      // free chips asked, no reply yet

    public TableScreen(GameStateController game) {
        super(game, "game");
        // rules[1] is created first because the check/fold option receives the check option.
        rules[1] = new CheckOption(game);
        rules[0] = new CheckFoldOption(game, rules[1]);
        rules[2] = new PotRule(game);
        rules[3] = new FixedInturnHandler(game);
    }

    // per table capacity (2..9) and seat: the ids of the 23 seat components SeatLayout looks up
    static int[][][] getLayoutIds() {
        // Example: capacity 3 uses RINGS[1] = {0, 2, 4}, so seat 1 sits at ring position 2 and
        // gets ids 646 to 668.
        if (layoutIds == null) {
            layoutIds = new int[RINGS.length][][];
            for (int c = 0; c < layoutIds.length; c++) {
                layoutIds[c] = new int[RINGS[c].length][ROLES];
                for (int s = 0; s < RINGS[c].length; s++) {
                    int p = RINGS[c][s];
                    for (int r = 0; r < ROLES; r++) {
                        layoutIds[c][s][r] = baseId(p) + r;
                    }
                }
            }
        }
        return layoutIds;
    }

    // the first component id of ring position p
    private static int baseId(int p) {
        // Positions 6 to 8 use the second id block; position 7 starts at 800 + 23 = 823.
        return p < 6 ? 600 + ROLES * p : 800 + ROLES * (p - 6);
    }

    /**
     * The static helpers below give package classes the screen's game and its private act, taking
     * the screen as an argument.
     */
    static GameStateController getGame(TableScreen screen) {
        return screen.game;
    }

    static void check(TableScreen screen) {
        // Sends type 17 with no amount, then disarms like any other action.
        screen.act((byte) 17, 0L);
    }

    static void fold(TableScreen screen) {
        // Sends type 13 with no amount.
        screen.act((byte) 13, 0L);
    }

    // the "CHECK" in-turn option: checks and drops the selected option
    static void clearSelection(TableScreen screen) {
        // Sends the same type-17 message as check; the disarm inside act drops the selection.
        screen.act((byte) 17, 0L);
    }

    /**
     * Queues the action, then disarms, so no armed option fires a second time on the same turn.
     */
    private void act(byte type, long value) {
        this.game.commandQueue.addTask(new TypedMessage(type, value));
        this.disarm();
    }

    // the turn is answered: no in-turn option stays selected
    private void disarm() {
        // Once the request is answered, update stops treating it as the player's turn and lists
        // the in-turn options again.
        if (this.hand.actionRequest != null) {
            this.hand.actionRequest.answered = true;
        }
        for (int i = 0; i < this.rules.length; i++) {
            this.rules[i].armed = false;
        }
        // -1 removes the highlight from every slot.
        this.slots.select(-1);
    }

    public final void finish() {
        // With the notice gone, update falls back to the hand result or the level text, or takes
        // the next system chat message.
        this.notice = null;
    }

    private void showNotice(String text) {
        TextBlock block = new TextBlock();
        block.appendText(text, ResourceManager.getInstance().getFont("white"));
        this.notice = block;
        // The timer is added to the table's effects, so a table must be open when this is called.
        this.hand.effects.addElement(new NoticeTimer());
    }

    /**
     * Looks up the fixed table components 741 to 752 and resets the hand to null, so the next
     * getNextState that finds a table calls buildSeats.
     */
    protected final void onShow() {
        ComponentList list = this.game.components;
        this.board = new CardView[5];
        for (int i = 0; i < 5; i++) {
            this.board[i] = (CardView) list.findItemById(741 + i);
        }
        this.potLabel = (LabelItem) list.findItemById(746);
        this.potChips = (ChipDisplay) list.findItemById(747);
        this.slots = (SlotPanel) list.findItemById(748);
        // The slot panel starts empty with nothing selected.
        this.slots.selectedSlot = -1;
        this.slots.count = 0;
        this.messageView = (TextArea) list.findItemById(749);
        this.messageView.setVisible(false);
        this.titleLabel = (LabelItem) list.findItemById(750);
        this.amount = (ValueSelector) list.findItemById(751);
        this.amountLabel = (LabelItem) list.findItemById(752);
        this.hand = null;
        this.setMode(0);
        // Until a table arrives only the left soft key is offered, and the right menu is empty.
        this.setMenuItems(new MenuCommand[][] { { this.leftSoftKey }, {} });
        this.showMessage(this.game.midlet.getResources().getString(141));
        this.showBar(0);
    }

    // builds the seats of a newly opened table
    private void buildSeats() {
        ComponentList list = this.game.components;
        // All nine ring positions are hidden first, so components left over from a table with more
        // seats do not stay visible.
        for (int p = 0; p < 9; p++) {
            for (int r = 0; r < ROLES; r++) {
                Component c;
                if ((c = list.findItemById(baseId(p) + r)) != null) {
                    c.setVisible(false);
                }
            }
        }
        // The seat count comes from the table's players array; each SeatLayout gets its seat index
        // and that count.
        this.seats = new SeatLayout[this.hand.players.length];
        for (byte s = 0; s < this.seats.length; s++) {
            this.seats[s] = new SeatLayout(this, s, this.seats.length);
        }
        String title = this.hand.state.title;
        // A table without its own title falls back to the stakes description.
        if (title == null && this.hand.stakes != null) {
            title = this.hand.stakes.describe();
        }
        this.titleLabel.setText(title);
        // Clears per-table state; the null menuKey makes the next update rebuild the menus.
        this.winners = null;
        this.result = null;
        this.notice = null;
        this.shownText = null;
        this.menuKey = null;
        this.setMode(0);
    }

    /**
     * Hides the amount selector and returns focus to the slot panel; mode 0 is the plain table.
     */
    private void setMode(int mode) {
        this.mode = mode;
        this.amount.setVisible(false);
        this.amountLabel.setVisible(false);
        this.setFocus(this.slots);
    }

    private QuotaCounter getQuota() {
        // Stakes in currency 0 draw on credits; any other currency draws on the balance.
        return this.hand.stakes.currency == 0 ? this.game.model.account.credits : this.game.model.account.balance;
    }

    // shows the amount selector between min and max, in steps of the big blind
    private void askAmount(int mode, long min, long max) {
        this.mode = mode;
        // When the big blind is 0 the step is 1, so the slider never gets a zero step.
        this.amount.slider.step = this.hand.stakes.bigBlind > 0L ? this.hand.stakes.bigBlind : 1L;
        this.amount.slider.setRange(min, max);
        this.amount.slider.setValue(min);
        this.amount.setVisible(true);
        this.amountLabel.setVisible(true);
        this.setFocus(this.amount);
    }

    private void startBuyIn(byte seat) {
        // A buy-in is allowed only at a cash table while not seated, with no seat request waiting,
        // on a free seat and with a positive maximum buy-in.
        if (this.hand.tournament || this.hand.heroSeat >= 0 || this.hand.waiting || this.hand.players[seat] != null
            || this.hand.getMaxBuyIn() <= 0L) {
            return;
        }
        // Example: max buy-in 2000 and 1500 available give a ceiling of 1500; with a minimum of
        // 400 the selector runs from 400 to 1500, and below the minimum only the notice shows.
        long max = Math.min(this.hand.getMaxBuyIn(), this.getQuota().available);
        if (max < this.hand.getMinBuyIn()) {
            this.showNotice("NOT ENOUGH CHIPS");
            return;
        }
        this.sitSeat = seat;
        this.askAmount(1, this.hand.getMinBuyIn(), max);
    }

    private void startAddChips() {
        PlayerEntry me = this.hand.getLocalPlayer();
        long step = this.hand.stakes.bigBlind > 0L ? this.hand.stakes.bigBlind : 1L;
        // Example: max buy-in 2000, stack 1800, big blind 20 and plenty available give a range of
        // 20 to 200; a ceiling under one step only shows the notice.
        long max = Math.min(this.hand.getMaxBuyIn() - me.stack, this.getQuota().available);
        if (max < step) {
            this.showNotice("NOT ENOUGH CHIPS");
            return;
        }
        this.askAmount(2, step, max);
    }

    /**
     * Returns the state to go to. A tournament drops its session and returns to the single
     * tournament screen if that was the previous state, otherwise to the list. A cash table only
     * forgets the cached table and the join flag, and goes to the main menu.
     */
    private String leave() {
        String next = "mainmenu";
        if (this.hand.tournament) {
            this.game.model.requests.clearSession();
            next = "tournament".equals(this.game.peekStateHistory()) ? "tournament" : "tournaments";
        } else {
            this.game.model.cache.currentTable = null;
            this.game.model.cache.joinRequested = false;
        }
        this.hand = null;
        return next;
    }

    protected final String getNextState() {
        // Checked before anything else, so a lost connection always leads to the disconnected
        // state.
        if (!this.game.model.connection.connected) {
            // the table is stale once the connection is gone; the server sends it again on rejoin
            if (this.hand != null) {
                this.leave();
            }
            return "disconnected";
        }
        PokerHand table;
        // The cash table takes precedence over the tournament table.
        if ((table = this.game.model.cache.currentTable) == null) {
            table = this.game.model.requests.table;
        }
        if (table == null) {
            // the table is not here yet, or a tournament table is being moved
            if (this.hand != null) {
                this.hand = null;
                this.setMode(0);
                this.showMessage(this.game.midlet.getResources().getString(141));
                this.showBar(0);
            }
            return null;
        }
        // Identity, not content, decides whether the seats are rebuilt.
        if (table != this.hand) {
            this.hand = table;
            this.hideBar();
            this.buildSeats();
        }
        // A true result ends this table for the screen: leave clears it and names the next state.
        if (this.hand.processEvents()) {
            return this.leave();
        }
        this.update();
        return null;
    }

    private void update() {
        PokerHand h = this.hand;
        TableState st = h.state;
        PlayerEntry me = h.getLocalPlayer();
        boolean fourColour = this.game.model.settings.faceDown;

        TextBlock levelText = null;
        // Effects are scanned in order, so the last PotAward and the last DelayCondition win.
        for (int i = 0; i < h.effects.size(); i++) {
            Object effect = h.effects.elementAt(i);
            if (effect instanceof PotAward) {
                this.winners = ((PotAward) effect).seats;
            } else if (effect instanceof DelayCondition) {
                levelText = ((DelayCondition) effect).text;
            }
        }
        // the hand result stays shown until the next hand starts
        if (h.message != null) {
            this.result = h.message;
        } else if (st.street == 1) {
            this.result = null;
            this.winners = null;
        }

        // replies: sit-down refused, add chips, free chips
        if (h.sitDownError != null) {
            this.showNotice(h.sitDownError);
            h.sitDownError = null;
        }
        if (h.chips.addChipsReply != null) {
            if (!h.chips.addChipsReply.success) {
                this.showNotice(h.chips.addChipsReply.message);
            }
            h.chips.addChipsReply = null;
        }
        // freeChips is set by the FREE CHIPS command; once the table stops asking, either the
        // granted amount with a leading plus or the error is shown.
        if (this.freeChips && !h.chips.freeChipsAsked) {
            this.freeChips = false;
            this.showNotice(h.chips.freeChipsGranted ? "+" + ComponentList.formatAmount(h.chips.freeChipsAmount, false) : h.chips.freeChipsError);
        }
        // System chat messages wait while another notice shows, so only one is on screen at a
        // time.
        if (this.notice == null) {
            TextBlock system = this.game.model.chat.takeSystemMessage();
            if (system != null) {
                this.notice = system;
                h.effects.addElement(new NoticeTimer());
            }
        }

        for (int s = 0; s < this.seats.length; s++) {
            this.updateSeat(s, h.players[s], fourColour);
        }

        for (int i = 0; i < 5; i++) {
            byte card = st.board[i];
            // Only values 0 to 51 show a face; any other value hides the board card.
            this.board[i].setVisible(card >= 0 && card < 52);
            this.board[i].setCardIndex(card);
            this.board[i].setTwoColour(!fourColour);
            this.board[i].setDimmed(this.isDimmed(card));
        }
        this.potLabel.setText(h.pot > 0L ? "POT: " + ComponentList.formatAmount(h.pot, false) : "");
        this.potChips.setHand(h);
        this.potChips.setAmount(h.pot);

        // Priority: the passing notice, then the hand result, then the level text.
        TextBlock text = this.notice != null ? this.notice : this.result != null ? this.result : levelText;
        if (text != this.shownText) {
            this.shownText = text;
            if (text != null) {
                this.messageView.layoutText(text, false);
            }
            this.messageView.setVisible(text != null);
        }

        // the in-turn options while the player is in the hand
        ActionOptions d = h.actionRequest;
        // The options apply only while the local player has status 0 and the street is between 1
        // and 4.
        boolean inHand = me != null && me.status == 0 && st.street > 0 && st.street < 5;
        if (inHand) {
            int armed = -1;
            for (int i = 0; i < this.shownCount; i++) {
                if (this.shown[i].armed) {
                    armed = i;
                }
            }
            // A selection that differs from the armed option means the player moved it. Only the
            // selected row is armed, so selecting slot 1 arms shown[1] and disarms shown[0].
            if (this.slots.selectedSlot != armed) {
                for (int i = 0; i < this.shownCount; i++) {
                    this.shown[i].armed = i == this.slots.selectedSlot;
                }
            }
            // an armed option acts on the turn before the options are updated for the new state, so that
            // "check/fold" folds to the bet that came with the turn
            if (d != null && !d.answered) {
                for (int i = 0; i < this.rules.length; i++) {
                    if (this.rules[i].available && this.rules[i].armed && this.rules[i].act(this, h, d)) {
                        this.disarm();
                        break;
                    }
                }
            }
            for (int i = 0; i < this.rules.length; i++) {
                this.rules[i].refresh(h);
            }
        } else {
            // Outside the hand, every option is made unavailable.
            for (int i = 0; i < this.rules.length; i++) {
                this.rules[i].setAvailable(false);
            }
        }
        int count = 0;
        // Options are listed only when no unanswered turn is pending, because during the turn the
        // actions sit in the right menu.
        if (inHand && (d == null || d.answered)) {
            for (int i = 0; i < this.rules.length && count < 3; i++) {
                if (this.rules[i].available) {
                    this.shown[count++] = this.rules[i];
                }
            }
        }
        int armed = -1;
        for (int i = 0; i < count; i++) {
            String row = this.shown[i].toString();
            if (!row.equals(this.rows[i])) {
                this.rows[i] = row;
                String detail = this.shown[i].getDetail();
                this.slots.setRow(i, this.shown[i].getLabel(), detail == null ? "" : detail);
            }
            if (this.shown[i].armed) {
                armed = i;
            }
        }
        // The panel is marked dirty only when the number of rows changes.
        if (count != this.slots.count) {
            this.slots.count = count;
            this.slots.dirty = true;
        }
        this.shownCount = count;
        if (armed != this.slots.selectedSlot) {
            this.slots.select(armed);
        }

        // the player's turn: the actions in the right menu, the bet or raise amount in the selector
        boolean turn = this.mode == 0 && d != null && !d.answered;
        byte opt1 = turn ? d.actions[0] : 0;
        byte opt2 = turn && d.actions.length > 1 ? d.actions[1] : 0;
        // A bet (24) or raise (25) as the second action opens the selector with the request's
        // minimum and maximum. When the turn ends, a mode-0 selector is closed, but a buy-in
        // selector is left alone.
        if (turn && (opt2 == 24 || opt2 == 25) && !this.amount.visible) {
            this.askAmount(0, d.minAmount, d.maxAmount);
        } else if (!turn && this.mode == 0 && this.amount.visible) {
            this.setMode(0);
        }
        if (this.amount.visible) {
            String what = this.mode == 1 ? "BUY-IN " : this.mode == 2 ? "ADD " : opt2 == 24 ? "BET " : "RAISE ";
            this.amountLabel.setText(what + ComponentList.formatAmount(this.amount.slider.value, false));
        }

        // Example key: 0/13/25/3/0/false. A status of 9 stands for not seated.
        String key = this.mode + "/" + opt1 + "/" + opt2 + "/" + h.heroSeat + "/" + (me == null ? 9 : me.status) + "/" + h.waiting;
        if (!key.equals(this.menuKey)) {
            this.menuKey = key;
            this.setMenuItems(this.buildMenus(me, opt1, opt2));
        }
    }

    private MenuCommand[][] buildMenus(PlayerEntry me, byte opt1, byte opt2) {
        ScreenLoader loader = this.game.midlet.getResources();
        // In the amount modes the menus offer only OK (-21) and cancel (-22).
        if (this.mode != 0) {
            return new MenuCommand[][] {
                { new MenuCommand().setTextAndAction("OK", -21) },
                { new MenuCommand().setTextAndAction(loader.getString(199), -22) } };
        }
        java.util.Vector left = new java.util.Vector();
        if (this.hand.tournament) {
            left.addElement(this.leftSoftKey);
        } else {
            // SIT DOWN is hidden while a seat request is waiting for its reply.
            if (me == null && !this.hand.waiting) {
                left.addElement(new MenuCommand().setTextAndAction("SIT DOWN", -20));
            }
            if (me != null) {
                left.addElement(me.status == 1 ? new MenuCommand().setTextAndAction("SIT BACK", -28)
                                             : new MenuCommand().setTextAndAction("SIT OUT", -27));
                left.addElement(new MenuCommand().setTextAndAction("ADD CHIPS", -30));
                // FREE CHIPS is offered only for stakes in currency 0.
                if (this.hand.stakes.currency == 0) {
                    left.addElement(new MenuCommand().setTextAndAction("FREE CHIPS", -7));
                }
                left.addElement(new MenuCommand().setTextAndAction("STAND UP", -29));
            }
            left.addElement(new MenuCommand().setTextAndAction("LEAVE TABLE", -31));
        }
        MenuCommand[] leftItems = new MenuCommand[left.size()];
        left.copyInto(leftItems);

        // 17: check or opt2; otherwise fold, call and opt2
        boolean call = opt1 != 0 && opt1 != 17 && opt2 != 16;
        int n = (opt1 != 0 ? 1 : 0) + (call ? 1 : 0) + (opt2 != 0 ? 1 : 0);
        MenuCommand[] rightItems = new MenuCommand[n];
        n = 0;
        if (opt1 != 0) {
            rightItems[n++] = new MenuCommand().setTextAndAction(this.actionName(opt1, me), -40 - opt1);
        }
        if (call) {
            rightItems[n++] = new MenuCommand().setTextAndAction(this.actionName((byte) 16, me), -40 - 16);
        }
        if (opt2 != 0) {
            rightItems[n++] = new MenuCommand().setTextAndAction(this.actionName(opt2, me), -40 - opt2);
        }
        return new MenuCommand[][] { leftItems, rightItems };
    }

    private String actionName(byte type, PlayerEntry me) {
        ScreenLoader loader = this.game.midlet.getResources();
        switch (type) {
            case 13:
                return loader.getString(111);
            case 17:
                return loader.getString(192);
            case 24:
                return loader.getString(107);
            case 25:
                return loader.getString(174);
            case 14:
                return "S.BLIND";
            case 15:
                return "B.BLIND";
            case 16:
                // The call is capped at the stack: current bet 100, own bet 40 and stack 30 show
                // CALL 30.
                return "CALL " + ComponentList.formatAmount(Math.min(this.hand.state.currentBet - me.bet, me.stack), false);
        }
        // A type without a name is shown as its number.
        return "" + type;
    }

    // while a hand result is shown, the cards outside the winning hand are shaded
    private boolean isDimmed(byte card) {
        // Nothing is dimmed without winning cards or without a shown result.
        byte[] cards = this.hand.winningCards;
        if (cards == null || this.result == null) {
            return false;
        }
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == card) {
                return false;
            }
        }
        return true;
    }

    // one seat; the roles are SeatLayout's (ids in src/main/layout/layout.txt)
    private void updateSeat(int s, PlayerEntry p, boolean fourColour) {
        SeatLayout l = this.seats[s];
        PokerHand h = this.hand;
        boolean here = p != null;
        l.plate.setVisible(true);                                                    // 0 seat plate
        // Free seat numbers show only to a player who is not seated, and never at a tournament.
        l.seatNumber.setVisible(!here && h.heroSeat < 0 && !h.tournament);                    // 1 free seat number
        l.dealerButton.setVisible(here && h.state.dealerSeat == s && h.state.street != 0);       // 2 dealer button
        l.turnFrame.setVisible(here && h.state.turnSeat == s && p.enabled);               // 3 in-turn frame, blinks
        l.nameLabel.setVisible(here);                                                   // 4 name
        l.stackLabel.setVisible(here);                                                   // 5 stack
        l.icons[0].setVisible(here && p.status == 1);                                      // 7 sitting out
        boolean won = false;
        // A seat counts as a winner if any entry in winners matches it.
        if (here && this.winners != null) {
            for (int i = 0; i < this.winners.length; i++) {
                won |= this.winners[i] == s;
            }
        }
        l.icons[1].setVisible(won);                                                      // 8 winner
        // Dimmed when the player has status 2 after the deal, or is not visible.
        l.dimmer.setVisible(here && (p.status == 2 && h.state.street != 0 || !p.visible)); // 18 dimmed

        VibrateAlert timer = null;
        // The last VibrateAlert for this seat wins; remaining time below 0 is shown as 0.
        for (int i = 0; i < h.effects.size(); i++) {
            Object effect = h.effects.elementAt(i);
            if (effect instanceof VibrateAlert && ((VibrateAlert) effect).seat == s) {
                timer = (VibrateAlert) effect;
            }
        }
        l.turnTimer.setVisible(here && timer != null);                                   // 6 turn timer
        if (timer != null) {
            l.turnTimer.setMaxValue(timer.seconds);
            l.turnTimer.setValue(Math.max(0, timer.remainingSeconds()));
        }

        // 9/10 the player's own cards, 20/21 others' shown cards, 13/14 card backs
        byte[] cards = here ? p.cards : null;
        // A hero whose cards read 54 sees the kept folded cards instead, if there are any. Value
        // 54 is also used when a seat has no card array.
        if (here && p.hero && cards != null && cards[0] == 54 && h.foldedCards != null) {
            cards = h.foldedCards;
        }
        Component[] backs = { l.firstBack, l.secondBack };
        for (int i = 0; i < 2; i++) {
            byte card = cards == null ? 54 : cards[i];
            boolean face = card >= 0 && card < 52;
            // Only value 53 shows a card back.
            backs[i].setVisible(card == 53);
            // The hero's cards use the ownCards slots and everyone else's use shownCards; the
            // unused pair is hidden.
            CardView view = here && p.hero ? l.ownCards[i] : l.shownCards[i];
            CardView other = here && p.hero ? l.shownCards[i] : l.ownCards[i];
            other.setVisible(false);
            view.setVisible(face);
            view.setCardIndex(card);
            view.setTwoColour(!fourColour);
            view.setDimmed(face && this.isDimmed(card));
        }

        l.betChips.setHand(h);                                                     // 12 bet chips
        l.betChips.setAmount(here ? p.bet : 0L);
        l.betChips.setPosition(SeatLayout.betChipsX(l), SeatLayout.betChipsY(l));
        l.betChips.setVisible(here && p.bet > 0L);
        l.betLabel.setVisible(here && p.bet > 0L);                                   // 15 bet amount
        l.actionLabel.setVisible(here && p.label != null);                               // 16 action text
        l.statusLabel.setVisible(here && (p.status == 1 || p.status == 3 || !p.visible));    // 17 status text
        // Texts are set only for occupied seats; empty seats only needed the visibility changes
        // above.
        if (!here) {
            return;
        }
        l.nameLabel.setText(p.name);
        l.stackLabel.setText(ComponentList.formatAmount(p.stack, false));
        if (p.bet > 0L) {
            l.betLabel.setText(ComponentList.formatAmount(p.bet, false));
        }
        if (p.label != null) {
            l.actionLabel.setText(p.labelValue == null ? p.label
                                  : p.label + " " + ComponentList.formatAmount(p.labelValue.longValue(), false));
        }
        // The status text prefers AWAY, then SITTING OUT, and otherwise shows ALL-IN.
        l.statusLabel.setText(!p.visible ? "AWAY" : p.status == 1 ? "SITTING OUT" : "ALL-IN");
    }

    protected final String handleEvent(int command) {
        if (this.hand == null) {
            // Without a table, only back (-2) and leave (-31) do anything, and both go to the main
            // menu.
            return command == -2 || command == -31 ? "mainmenu" : null;
        }
        // Commands from 14 up to 14 plus the seat count are seat taps; seat 3 arrives as 17 and
        // starts a buy-in only in table mode.
        if (command >= 14 && command < 14 + this.seats.length) {
            if (this.mode == 0) {
                this.startBuyIn((byte) (command - 14));
            }
            return null;
        }
        // Action codes decode back to message types, for example -64 to 24; bet and raise send the
        // slider value, and every other action sends 0.
        if (command <= -41 && command >= -99) {
            byte type = (byte) (-40 - command);
            this.act(type, type == 24 || type == 25 ? this.amount.slider.value : 0L);
            this.setMode(0);
            return null;
        }
        switch (command) {
            case -2:
                // In a tournament, back leaves at once; at a cash table it falls through and sends
                // the leave message.
                if (this.hand.tournament) {
                    return this.leave();
                }
                // fall through: leave the cash table
            case -31:
                this.game.commandQueue.addTask(new TypedMessage((byte) 31));
                break;
            case -20:
                // SIT DOWN picks the first free seat.
                for (byte s = 0; s < this.hand.players.length; s++) {
                    if (this.hand.players[s] == null) {
                        this.startBuyIn(s);
                        break;
                    }
                }
                break;
            case -21:
                long value = this.amount.slider.value;
                // The seat and amount are recorded on the table, and waiting hides SIT DOWN and
                // blocks further buy-ins until the reply.
                if (this.mode == 1) {
                    this.hand.newSeat = this.sitSeat;
                    this.hand.buyIn = value;
                    this.hand.waiting = true;
                    this.game.commandQueue.addTask(new SeatRequest(this.sitSeat, value));
                } else if (this.mode == 2) {
                    this.hand.chips.addChipsPending = true;
                    this.game.commandQueue.addTask(new TypedMessage((byte) 30, value));
                }
                this.setMode(0);
                break;
            case -22:
                this.setMode(0);
                break;
            case -27:
            case -28:
            case -29:
                // Commands -27, -28 and -29 are sent as message types 27, 28 and 29, with no
                // amount.
                this.game.commandQueue.addTask(new TypedMessage((byte) -command));
                break;
            case -30:
                this.startAddChips();
                break;
            case -7:
                // Lets update show the free chips reply once the table stops asking.
                this.freeChips = true;
                this.hand.chips.askFreeChips();
                break;
        }
        return null;
    }

    protected final void handleAction(int key) {
        // digits 1-3 pick an in-turn option even when the amount selector has the focus
        if (key >= 49 && key <= 51 && this.slots != null) {
            this.slots.onKeyPressed(key);
        }
    }
}
