/*
 * Lists tournaments in two tabs: tab 0 holds the general list (allRows, allList) and tab 1 the
 * player's own list (myRows, myList), while five left-menu toggles choose which tournament states
 * are requested. onShow binds the grids, sets the toggles from the stored filter level, requests
 * fresh items and enters loading state 1. getNextState then polls RequestController each tick,
 * fills both grids once both arrays arrive and switches to state 0. In state 0 it rebuilds only
 * the visible tab, and only when a new array appears. handleEvent opens the selected row or
 * applies a changed filter, and onStop saves the tab for the next onShow.
 */
package unnamed;

/**
 * Screen that lists tournaments in two tabs, with tournament state filter
 * toggles in the left menu.
 */
public final class TournamentListScreen extends GameScreen {

    private ItemPanel tabs;
    private DataGrid myList;
    private DataGrid allList;
    private TextFont whiteFont;
    private TextFont brownFont;
    private int state;
    private String loadingText;
    /**
     * Last array shown in tab 0; getNextState compares new arrays to it by reference, so handing
     * back the same array never rebuilds the grid.
     */
    private TournamentRow[] allRows;
    /**
     * Id of the row selected in tab 0 before the last refresh, or -1 when none; refreshList uses
     * it to find the same tournament in the new rows.
     */
    private long selectedAllId;
    private TournamentRow[] myRows;
    private long selectedMyId;
    /**
     * menus[0] is the filter menu (five state toggles plus leftSoftKey) used in state 0; menus[1]
     * has only leftSoftKey and is used while loading.
     */
    private final MenuCommand[][][] menus;
    private String filterTitle;

    public TournamentListScreen(GameStateController controller) {
        super(controller, "tournaments");
        ScreenLoader loader = controller.midlet.getResources();
        whiteFont = ResourceManager.getInstance().getFont("white");
        brownFont = ResourceManager.getInstance().getFont("brown");

        menus = new MenuCommand[][][]{
                {
                        {
                                new ToggleItem().setTextAndAction(RequestController.localizeState("ANNOUNCED"), 0),
                                new ToggleItem().setTextAndAction(RequestController.localizeState("REGISTERING"), 0),
                                new ToggleItem().setTextAndAction(RequestController.localizeState("RUNNING"), 0),
                                new ToggleItem().setTextAndAction(RequestController.localizeState("COMPLETED"), 0),
                                new ToggleItem().setTextAndAction(RequestController.localizeState("CANCELLED"), 0)
                        },
                        {leftSoftKey}
                },
                {
                        new MenuCommand[0],
                        {leftSoftKey}
                }
        };

        // flip every state filter toggle once
        for (int i = 0; i < menus[0][0].length; i++) {
            ((ToggleItem) menus[0][0][i]).toggle();
        }

        loadingText = loader.getString(141);
        filterTitle = loader.getString(188);
    }

    protected final void onShow() {
        tabs = (ItemPanel) this.game.components.findItemById(507);
        allList = (DataGrid) tabs.items[0].childAt(0);
        myList = (DataGrid) tabs.items[1].childAt(0);
        // Rows are twice the white font height plus two pixels, e.g. a 12 pixel font gives 26
        // pixel rows.
        allList.setRowHeight((whiteFont.getHeight() << 1) + 2);
        myList.setRowHeight((whiteFont.getHeight() << 1) + 2);
        allList.showDividers();
        myList.showDividers();

        // Bit i of the level turns on toggle i, e.g. level 5 (binary 00101) turns on toggles 0 and
        // 2; handleEvent -3 builds the mask back from the toggles in the same bit order.
        byte level = this.game.model.requests.getLevel();
        for (int i = 0; i < 5; i++) {
            ((ToggleItem) menus[0][0][i]).setOn((level & 1 << i) > 0);
        }

        // Code -4 is what handleEvent treats as opening the selected tournament, and -3 is what it
        // treats as applying the filter.
        this.game.components.findItemById(118).putMapping(3, -4);
        this.game.components.findItemById(121).putMapping(3, -4);
        allList.putMapping(3, -4);
        myList.putMapping(3, -4);
        GameScreen.leftMenu.putMapping(2, -3);

        // restore previously selected tab
        Integer integer;
        if ((integer = (Integer) game.model.getAttribute("TS_TAB")) != null) {
            tabs.selectIndex(integer.intValue());
        }

        // request fresh items and wait for them in the loading state (1)
        this.game.model.requests.getItemsFor((byte) 2);
        // state starts at 0, so this call always passes the change check in setState and shows the
        // loading message.
        setState(1);
    }

    protected final void onStop() {
        // Saved under TS_TAB so the next onShow can reselect this tab.
        game.model.setAttribute("TS_TAB", new Integer(tabs.selectedIndex));
        game.model.requests.resetCache();
    }

    protected final String handleEvent(int code) {
        try {
            switch (code) {
                // A first back press only closes an open left menu, and a second one leaves for
                // the main menu.
                case -2:
                    if (GameScreen.leftMenu.menuOpen) {
                        GameScreen.leftMenu.setMenuOpen(false);
                        return null;
                    }
                    return "mainmenu";

                case -4: {
                    if (state == 0) {
                        int row;
                        byte side;
                        // The tab index also indexes cachedItems, so tab 0 reads cachedItems[0]
                        // and tab 1 reads cachedItems[1].
                        if ((side = (byte) tabs.selectedIndex) == 0) {
                            row = allList.getSelectedRow();
                        } else {
                            row = myList.getSelectedRow();
                        }
                        if (row != -1) {
                            RequestController requests = game.model.requests;
                            int found;
                            // Only opens a row that exists in the cached array for that tab; if
                            // the cache is null or shorter than the row index, nothing happens and
                            // null is returned.
                            if (requests.cachedItems[side] != null && row < requests.cachedItems[side].length) {
                                requests.tournamentId = requests.cachedItems[side][row].id;
                                requests.name = requests.cachedItems[side][row].name;
                                // The other per-tournament fields are set to null here, so values
                                // left from an earlier pick do not stay paired with the new id and
                                // name.
                                requests.details = null;
                                requests.entries = null;
                                requests.items = null;
                                requests.currentState = null;
                                found = 1;
                            } else {
                                found = 0;
                            }
                            if (found != 0) {
                                return "tournament";
                            }
                        }
                    }
                    return null;
                }

                case -3: {
                    if (state == 0) {
                        // Toggles 0 to 4 give bits 1, 2, 4, 8 and 16, e.g. only REGISTERING and
                        // RUNNING on gives 2 | 4 = 6.
                        byte mask = (byte) ((((ToggleItem) GameScreen.leftMenu.itemAt(0)).isOn() ? 1 : 0) | (((ToggleItem) GameScreen.leftMenu.itemAt(1)).isOn() ? 2 : 0)
                                | (((ToggleItem) GameScreen.leftMenu.itemAt(2)).isOn() ? 4 : 0) | (((ToggleItem) GameScreen.leftMenu.itemAt(3)).isOn() ? 8 : 0)
                                | (((ToggleItem) GameScreen.leftMenu.itemAt(4)).isOn() ? 16 : 0));
                        if (game.model.requests.getLevel() != mask) {
                            setState(1);
                            RequestController requests = game.model.requests;
                            // An empty selection is widened to 31 so all five states are
                            // requested; the comparison with getLevel above still uses the
                            // unwidened mask.
                            if (mask == 0) {
                                mask = 31; // all five states enabled
                            }
                            // Both cached lists are dropped only when the level really changes,
                            // and only then is a new request sent.
                            if (mask != requests.cachedLevel) {
                                requests.cachedLevel = mask;
                                requests.cachedItems[0] = null;
                                requests.cachedItems[1] = null;
                                PersistentSettings settings = requests.game.model.settings;
                                if (mask != settings.filter) {
                                    // Saving the filter as the one-byte record FILTR may fail; the
                                    // error is ignored, and the new filter still takes effect.
                                    try {
                                        settings.filter = mask;
                                        byte[] data = {mask};
                                        requests.game.midlet.saveRecord("FILTR", data);
                                    } catch (Throwable e) {
                                    }
                                }
                                requests.getItemsFor((byte) 2);
                            }
                        }
                    }
                    return null;
                }
            }
        } catch (Throwable e) {
            // A failure in any action is recorded as "process action" plus its code, a report is
            // built, and null is returned so the screen stays put.
            CrashReport.errorText = e.toString();
            CrashReport.errorPlace = new StringBuffer().append("process action ").append(code).toString();
            CrashReport.buildReport();
        }
        return null;
    }

    private void setState(int newState) {
        // Calls with the current state do nothing, so repeated calls do not reset the bar or the
        // menu.
        if (state != newState) {
            state = newState;
            switch (state) {
                case 0:
                    hideBar();
                    setMenuItems(menus[0]);
                    GameScreen.leftMenu.title = filterTitle;
                    break;

                case 1: // loading
                // States 1 and 2 look the same: the loading text, a progress bar at 0 and a menu
                // with only leftSoftKey.
                case 2:
                    showMessage(loadingText);
                    showBar(0);
                    setMenuItems(menus[1]);
                    break;
            }
        }
    }

    /**
     * Rebuilds one tab's grid from its rows array; with a null array the grid is just left empty.
     */
    private void refreshList(int tab) {
        switch (tab) {
            case 0:
                int hasSelected = selectedAllId != -1L ? 1 : 0;
                int selectedRow = -1;
                int previousRow = allList.getSelectedRow();
                // getSelectedRow is read before clearRows so the previous index is still known for
                // the fallback below.
                allList.clearRows();

                if (allRows != null) {
                    allList.updating = true;
                    TextFont brown = ResourceManager.getInstance().getFont("brown");

                    for (int j = 0; j < allRows.length; j++) {
                        TournamentRow entry;
                        TextFont textFont = (entry = allRows[j]).highlighted ? brownFont : whiteFont;
                        // Tab 0 columns are name, localized state and count/capacity, e.g. count
                        // 12 and capacity 32 give "12/32"; highlighted rows use the brown font.
                        Selectable[] cells = {
                                new WrappedText(textFont, entry.name, 1),
                                new WrappedText(brown, RequestController.localizeState(entry.stateKey), 1),
                                new WrappedText(textFont,
                                        new StringBuffer().append(Integer.toString(entry.count)).append("/").append(entry.capacity).toString(), 1)
                        };
                        allList.addRow(cells);
                        // Selection follows the tournament by id: if id 42 was selected and now
                        // sits at row 1, row 1 is chosen, and only the first match counts.
                        if (hasSelected != 0 && selectedRow == -1 && entry.id == selectedAllId) {
                            selectedRow = j;
                        }
                    }

                    // If the id is gone, the old index is kept when it still fits, e.g. old row 3
                    // with 5 new rows stays at 3; with no earlier selection, row -1 is passed.
                    if (hasSelected != 0 && selectedRow == -1 && previousRow < allRows.length) {
                        selectedRow = previousRow;
                    }
                    allList.selectRow(selectedRow);
                    allList.endBatch();
                }
                break;

            case 1:
                int previousRow2 = myList.getSelectedRow();
                int hasSelected2 = selectedMyId != -1L ? 1 : 0;
                int selectedRow2 = -1;
                myList.clearRows();

                if (myRows != null) {
                    TextFont brown = ResourceManager.getInstance().getFont("brown");
                    game.midlet.showCanvas();
                    myList.updating = true;

                    for (int j = 0; j < myRows.length; j++) {
                        TournamentRow entry;
                        TextFont textFont = (entry = myRows[j]).highlighted ? brownFont : whiteFont;
                        // Tab 1 columns are rank, name, localized state and count, with no
                        // capacity.
                        Selectable[] cells = {
                                new WrappedText(brown, entry.rank, 0),
                                new WrappedText(textFont, entry.name, 1),
                                new WrappedText(brown, RequestController.localizeState(entry.stateKey), 1),
                                new WrappedText(textFont, Integer.toString(entry.count), 1)
                        };
                        myList.addRow(cells);
                        if (hasSelected2 != 0 && selectedRow2 == -1 && entry.id == selectedMyId) {
                            selectedRow2 = j;
                        }
                    }

                    if (hasSelected2 != 0 && selectedRow2 == -1 && previousRow2 < myRows.length) {
                        selectedRow2 = previousRow2;
                    }
                    myList.selectRow(selectedRow2);
                    myList.endBatch();
                }
                break;
        }
    }

    protected final String getNextState() {
        // step records how far the tick got, so a crash place reads "doTick <step> <state>".
        int step = 0;
        try {
            // A lost connection ends the screen before any state is handled.
            if (!game.model.connection.connected) {
                return "disconnected";
            }

            step = 1;
            switch (state) {
                case 0:
                    // Only the visible tab is polled, so the hidden tab is refreshed only after
                    // the user switches to it.
                    switch (tabs.selectedIndex) {
                        case 0:
                            step = 3;
                            TournamentRow[] fresh;
                            if ((fresh = game.model.requests.getItemsFor((byte) 0)) != null && fresh != allRows) {
                                step = 4;
                                int row;
                                // The selected id is read from the old array before it is
                                // replaced, since refreshList matches against the new one.
                                if ((row = allList.getSelectedRow()) != -1 && allRows != null && row < allRows.length) {
                                    selectedAllId = allRows[row].id;
                                } else {
                                    selectedAllId = -1L;
                                }
                                allRows = fresh;
                                step = 5;
                                refreshList(0);
                            }
                            break;

                        case 1:
                            step = 6;
                            TournamentRow[] fresh2;
                            if ((fresh2 = game.model.requests.getItemsFor((byte) 1)) != null && fresh2 != myRows) {
                                step = 7;
                                int row2;
                                if ((row2 = myList.getSelectedRow()) != -1) {
                                    step = 8;
                                    if (myRows != null && myRows.length > row2) {
                                        selectedMyId = myRows[row2].id;
                                    } else {
                                        selectedMyId = -1L;
                                    }
                                } else {
                                    selectedMyId = -1L;
                                }
                                step = 9;
                                myRows = fresh2;
                                refreshList(1);
                            }
                            break;
                    }
                    break;

                case 1: // loading
                    step = 10;
                    RequestController requests;
                    // Loading ends only when the request controller has no flags set and both
                    // lists are non-null; until then each tick tries again.
                    if (!(requests = game.model.requests).hasFlags()) {
                        step = 11;
                        allRows = requests.getItemsFor((byte) 0);
                        myRows = requests.getItemsFor((byte) 1);
                        step = 12;
                        if (allRows != null && myRows != null) {
                            step = 13;
                            refreshList(0);
                            step = 14;
                            refreshList(1);
                            step = 15;
                            setState(0);
                        }
                    }
                    break;

                case 2:
                    step = 16;
                    RequestController requests2 = game.model.requests;
                    step = 17;
                    // In state 2 the screen moves to "tournament" once the request state can build
                    // a panel from the resources.
                    if (requests2.getState() != null && requests2.getState().buildPanel(game.midlet.getResources()) != null) {
                        return "tournament";
                    }
                    break;
            }
        } catch (Throwable e) {
            CrashReport.errorText = e.toString();
            CrashReport.errorPlace = new StringBuffer().append("doTick ").append(step).append(' ').append(state).toString();
        }
        // Every branch that does not return a screen name, including a caught error, falls back to
        // the parent's choice.
        return super.getNextState();
    }

    protected final void handleAction(int actionId) {
    }
}
