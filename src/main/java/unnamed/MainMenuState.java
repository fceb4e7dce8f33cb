/*
 * Runs the main menu screen. It shows the account name, the balance (or the credits when the
 * balance is zero), and either five menu cards or two blinking notice buttons. A small state
 * machine drives the menu items and prompts: 0 is the plain menu, 1 waits for room data, 2 is a
 * confirmation, and 3 waits for a pending account item. handleEvent reacts to commands and returns
 * a screen name. getNextState is polled to refresh the balance and notices, switch cards and
 * notice buttons, and leave once waited-for data arrives. onStop and onReady keep the focused item
 * across visits.
 */
package unnamed;

public final class MainMenuState extends GameScreen {
    /**
     * Matched by position with account.menuCards, so cards[i] is drawn in item cardIds[i].
     */
    private static final int[] cardIds = new int[]{187, 188, 189, 190, 191};   // the five card items

    /**
     * Set only through setState, which also mirrors it into CrashReport.menuState.
     */
    private int state;
    private MenuCommand[][][] menus;    // menu items per state
    private Component savedFocus;              // focus stashed while state 2 is showing
    private LabelItem balanceLabel;
    private Component[] noticeButtons;           // items 193 and 194
    /**
     * Compared with account.hasNotice in getNextState, so the cards and buttons are swapped only
     * when the flag changes.
     */
    private boolean noticeShown;            // last seen value of the account notice flag
    private long lastBlink;
    /**
     * Static, so the one-minute refresh timer is shared by every instance; the constructor
     * restarts it.
     */
    private static long lastRefresh;          // last account refresh, repeated every 60 s
    /**
     * Lets getNextState rebuild the label only when the shown total changes.
     */
    private long lastBalance;                // amount currently shown in balanceLabel

    protected final void onShow() {
        this.game.model.cache.getStakes();
        this.setState(0);
        ComponentList items = this.game.components;
        this.setCardsVisible(true);
        this.noticeShown = false;
        this.balanceLabel = (LabelItem)items.findItemById(185);
        QuotaCounter credits = this.game.model.account.credits;
        QuotaCounter balance;
        // The shown total is available plus in-use, e.g. 1500 + 500 gives "$" followed by the
        // formatted 2000.
        long amount = (balance = this.game.model.account.balance).available + balance.inUse;
        TextBlock text = new TextBlock();
        if (amount == 0L) {
            // no balance: show the credits without a currency sign
            amount = credits.available + credits.inUse;
            text.appendText(ComponentList.formatAmount(amount, false), ResourceManager.getInstance().getFont("digits_yellow"));
        } else {
            text.appendText(new StringBuffer().append("$").append(ComponentList.formatAmount(amount, false)).toString(), ResourceManager.getInstance().getFont("digits_yellow"));
        }

        // Seeds the value getNextState compares against, so the first poll does not redraw an
        // unchanged amount.
        this.lastBalance = amount;
        this.balanceLabel.setLines(text);
        LabelItem nameLabel = (LabelItem)items.findItemById(183);
        nameLabel.setText(this.game.model.account.name);
        nameLabel.setVisible(true);
        this.noticeButtons = new Component[2];
        this.noticeButtons[0] = items.findItemById(193);
        this.noticeButtons[1] = items.findItemById(194);
        // Both notice buttons map 3 to -7, the command that handleEvent turns into the portal
        // screen with value 6.
        this.noticeButtons[0].putMapping(3, -7);
        this.noticeButtons[1].putMapping(3, -7);
    }

    /**
     * Cards are shown only when visible is true and menuCards is non-null, which needs at least
     * five entries; in any other case item 186 and all five cards are hidden.
     */
    private void setCardsVisible(boolean visible) {
        ComponentList items;
        (items = this.game.components).findItemById(186).setVisible(visible);
        byte[] cards;
        if ((cards = this.game.model.account.menuCards) != null && visible) {
            for(int i = 0; i < 5; ++i) {
                CardView card;
                (card = (CardView)this.game.components.findItemById(cardIds[i])).setVisible(true);
                card.setCardIndex(cards[i]);
                // Two-colour drawing is on whenever the faceDown setting is off.
                card.setTwoColour(!this.game.model.settings.faceDown);
            }
            return;
        }

        items.findItemById(186).setVisible(false);
        for(int i = 0; i < 5; ++i) {
            items.findItemById(cardIds[i]).setVisible(false);
        }

    }

    private void setState(int newState) {
        this.state = newState;
        CrashReport.menuState = this.state;
        // State 3 reuses the menu row of state 1.
        if (this.state != 3) {
            this.setMenuItems(this.menus[this.state]);
        } else {
            this.setMenuItems(this.menus[1]);
        }

        switch(this.state) {
        case 0:
            this.hideBar();
            // Restores the focus stashed on entering state 2; on the first show savedFocus is
            // still null.
            this.setFocus(this.savedFocus);
            return;
        case 1:
            this.showMessage(this.game.midlet.getResources().getString(20));
            this.showBar(0);
            return;
        case 2:
            this.showMessage(this.game.midlet.getResources().getString(117));
            this.showBar(1);
            // The focus is stashed and blurred so that no item holds it during the confirmation;
            // this needs a focused item on entry.
            this.savedFocus = this.focusedWidget;
            this.focusedWidget.onBlur();
            this.focusedWidget = null;
            return;
        case 3:
            this.showMessage(this.game.midlet.getResources().getString(141));
            this.showBar(0);
            break;
        default:
            break;
        }
    }

    /**
     * Returns the next screen's name, or null to stay; every "portal" case first stores a PORTAL
     * byte for that screen to read.
     */
    protected final String handleEvent(int command) {
        switch(command) {
        case -7:
            this.game.model.setAttribute("PORTAL", new Byte((byte)6));
            return "portal";
        case -6:
            this.focusedWidget.onKeyPressed(8);
            break;
        case -5:
        case -4:
            this.setState(0);
            break;
        case -3:
            return "none";
        case -2:
            this.setFocus(this.game.components.findItemById(175));
            this.setState(0);
            break;
        case -1:
            this.setState(2);
            break;
        case 4:
            // Commands 4 and 5 both clear the cache and then select currency 0 or 1.
            this.game.model.cache.reset();
            this.game.model.cache.currency = 0;
            // With currency 0 and stakes already present, the screen leaves at once; otherwise
            // state 1 waits for them.
            if (this.game.model.cache.getStakes() != null) {
                return "gametypes";
            }

            this.setState(1);   // wait in getNextState until the rooms are loaded
            break;
        case 5:
            this.game.model.cache.reset();
            this.game.model.cache.currency = 1;
            // Currency 1 always goes through state 1, because getNextState also waits for the
            // table lists there.
            this.setState(1);
            break;
        case 7:
            // If a pending item already exists, native screen 1 opens now; otherwise state 3 waits
            // for one to appear.
            if (this.game.model.account.peekPending() != null) {
                this.game.midlet.showNativeScreen((byte)1, null);
            } else {
                this.setState(3);
            }
            break;
        case 8:
            this.game.model.setAttribute("PORTAL", new Byte((byte)4));
            return "portal";
        case 9:
            this.game.model.setAttribute("PORTAL", new Byte((byte)8));
            return "portal";
        case 34:
            this.game.model.setAttribute("PORTAL", new Byte((byte)3));
            return "portal";
        case 35:
            this.game.model.setAttribute("PORTAL", new Byte((byte)1));
            return "portal";
        case 38:
            return "tournaments";
        default:
            break;
        }

        return null;
    }

    /**
     * In the confirmation state, key 8 acts like the -3 command and queues "none".
     */
    protected final void handleAction(int key) {
        if (this.state == 2 && key == 8) {
            this.setPendingState("none");
        }

    }

    public MainMenuState(GameStateController controller) {
        super(controller, "mainmenu");
        // Balances and notices are requested up front, and the refresh clock starts from now.
        controller.model.account.requestBalances();
        controller.model.account.requestNotices();
        MainMenuState.lastRefresh = System.currentTimeMillis();
        this.lastBlink = MainMenuState.lastRefresh;
        // Indexed by state; each entry holds the two command lists for setMenuItems. State 0 pairs
        // -6 and -1, state 1 offers only -4, and state 2 pairs -3 and -5.
        this.menus = new MenuCommand[][][]{{{new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(51), -6)}, {new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(167), -1)}},
           {new MenuCommand[0], {new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(199), -4)}},
           {{new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(169), -3)}, {new MenuCommand().setTextAndAction(controller.midlet.getResources().getString(76), -5)}},
           {new MenuCommand[0], {this.leftSoftKey}},
           {new MenuCommand[0], {this.leftSoftKey}}};
    }

    protected final String getNextState() {
        // A lost connection overrides every state.
        if (!this.game.model.connection.connected) {
            return "disconnected";
        } else {
            if (this.state == 1) {
                if (this.game.model.cache.currency == 0) {
                    if (this.game.model.cache.getStakes() != null) {
                        return "gametypes";
                    }
                } else {
                    DataCache cache;
                    // Currency 1 also needs the table lists for limits 0, 1 and 2 before it moves
                    // on.
                    if ((cache = this.game.model.cache).getStakes() != null && cache.getTablesByLimit((byte)0) != null && cache.getTablesByLimit((byte)1) != null && cache.getTablesByLimit((byte)2) != null) {
                        return "gametypes";
                    }
                }
            }

            if (this.state == 0) {
                long now = System.currentTimeMillis();
                // While notices show, button 0 toggles at most once per second, which makes it
                // blink.
                if (this.noticeShown && now - this.lastBlink > 1000L) {
                    this.noticeButtons[0].setVisible(!this.noticeButtons[0].visible);
                    this.lastBlink = now;
                }

                // 60000 ms is one minute between repeated requests.
                if (now - MainMenuState.lastRefresh > 60000L) {
                    this.game.model.account.requestBalances();
                    this.game.model.account.requestNotices();
                    MainMenuState.lastRefresh = now;
                }

                long credits = this.game.model.account.credits.available + this.game.model.account.credits.inUse;
                long balance;
                // Uses the same fallback as onShow; e.g. a zero balance with credits going from
                // 100 to 150 redraws "150" without "$".
                if ((balance = this.game.model.account.balance.available + this.game.model.account.balance.inUse) == 0L) {
                    if (credits != this.lastBalance) {
                        this.lastBalance = credits;
                        TextBlock text;
                        (text = new TextBlock()).appendText(ComponentList.formatAmount(this.lastBalance, false), ResourceManager.getInstance().getFont("digits_yellow"));
                        this.balanceLabel.setLines(text);
                    }
                } else if (balance != this.lastBalance) {
                    this.lastBalance = balance;
                    TextBlock text;
                    (text = new TextBlock()).appendText((new StringBuffer()).append("$").append(ComponentList.formatAmount(this.lastBalance, false)).toString(), ResourceManager.getInstance().getFont("digits_yellow"));
                    this.balanceLabel.setLines(text);
                }

                // Acts only when the flag changes: on set the cards give way to the notice
                // buttons, and on clear the buttons hide and the cards return.
                if (this.game.model.account.hasNotice) {
                    if (!this.noticeShown) {
                        this.noticeShown = true;
                        this.setCardsVisible(false);
                        this.noticeButtons[0].setVisible(true);
                        this.noticeButtons[1].setVisible(true);
                    }
                } else if (this.noticeShown) {
                    this.noticeShown = false;
                    this.noticeButtons[0].setVisible(false);
                    this.noticeButtons[1].setVisible(false);
                    this.setCardsVisible(true);
                }

                // This needs focusedWidget to be non-null in state 0.
                if (!this.noticeShown && !this.focusedWidget.visible) {
                    this.setFocus(this.game.components.findItemById(175));   // a hidden notice button keeps no focus
                }
            }

            // Returns to state 0 before opening native screen 1, so the menu is restored behind
            // it.
            if (this.state == 3 && this.game.model.account.peekPending() != null) {
                this.setState(0);
                this.game.midlet.showNativeScreen((byte)1, null);
            }

            return null;
        }
    }

    protected final void onStop() {
        // Stores the focused item's id under the screen name, or null when nothing is focused.
        this.game.model.setAttribute(this.name, this.focusedWidget == null ? null : new Integer(this.focusedWidget.id));
    }

    protected final void onReady() {
        Integer focusedId;
        // Restores the focus that onStop saved on an earlier visit.
        if ((focusedId = (Integer)this.game.model.getAttribute(this.name)) != null) {
            this.setFocus(this.game.components.findItemById(focusedId.intValue()));
        }

    }
}
