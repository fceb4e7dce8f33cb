package unnamed;

/**
 * Screen that lists tournaments in two tabs, with tournament state filter
 * toggles in the left menu.
 */
public final class TournamentScreen2 extends GameScreen {

    private ItemPanel tabs;
    private DataGrid rightList;
    private DataGrid leftList;
    private TextFont whiteFont;
    private TextFont brownFont;
    private int state;
    private String headerText;
    private CacheItem[] leftEntries;
    private long selectedLeftId;
    private CacheItem[] rightEntries;
    private long selectedRightId;
    private final MenuCommand[][][] tabGroups;
    private String title;

    public TournamentScreen2(GameStateController controller) {
        super(controller, "tournaments");
        ScreenLoader loader = controller.midlet.getResources();
        whiteFont = ResourceManager.getInstance().getFont("white");
        brownFont = ResourceManager.getInstance().getFont("brown");

        tabGroups = new MenuCommand[][][]{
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
        for (int i = 0; i < tabGroups[0][0].length; i++) {
            ((ToggleItem) tabGroups[0][0][i]).toggle();
        }

        headerText = loader.getString(141);
        title = loader.getString(188);
    }

    protected final void onShow() {
        tabs = (ItemPanel) this.game.components.findItemById(507);
        leftList = (DataGrid) tabs.items[0].childAt(0);
        rightList = (DataGrid) tabs.items[1].childAt(0);
        leftList.setRowHeight((whiteFont.getHeight() << 1) + 2);
        rightList.setRowHeight((whiteFont.getHeight() << 1) + 2);
        leftList.showDividers();
        rightList.showDividers();

        byte level = this.game.model.requests.getLevel();
        for (int i = 0; i < 5; i++) {
            ((ToggleItem) tabGroups[0][0][i]).setOn((level & 1 << i) > 0);
        }

        this.game.components.findItemById(118).putMapping(3, -4);
        this.game.components.findItemById(121).putMapping(3, -4);
        leftList.putMapping(3, -4);
        rightList.putMapping(3, -4);
        GameScreen.leftMenu.putMapping(2, -3);

        // restore previously selected tab
        Integer integer;
        if ((integer = (Integer) game.model.getAttribute("TS_TAB")) != null) {
            tabs.selectIndex(integer.intValue());
        }

        // request fresh items and wait for them in the loading state (1)
        this.game.model.requests.getItemsFor((byte) 2);
        setState(1);
    }

    protected final void onStop() {
        game.model.setAttribute("TS_TAB", new Integer(tabs.selectedIndex));
        game.model.requests.resetCache();
    }

    protected final String labelFor(int code) {
        try {
            switch (code) {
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
                        if ((side = (byte) tabs.selectedIndex) == 0) {
                            row = leftList.getSelectedRow();
                        } else {
                            row = rightList.getSelectedRow();
                        }
                        if (row != -1) {
                            RequestController requests = game.model.requests;
                            int found;
                            if (requests.cachedItems[side] != null && row < requests.cachedItems[side].length) {
                                requests.tournamentId = requests.cachedItems[side][row].id;
                                requests.name = requests.cachedItems[side][row].name;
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
                        byte mask = (byte) ((((ToggleItem) GameScreen.leftMenu.itemAt(0)).isOn() ? 1 : 0) | (((ToggleItem) GameScreen.leftMenu.itemAt(1)).isOn() ? 2 : 0)
                                | (((ToggleItem) GameScreen.leftMenu.itemAt(2)).isOn() ? 4 : 0) | (((ToggleItem) GameScreen.leftMenu.itemAt(3)).isOn() ? 8 : 0)
                                | (((ToggleItem) GameScreen.leftMenu.itemAt(4)).isOn() ? 16 : 0));
                        if (game.model.requests.getLevel() != mask) {
                            setState(1);
                            RequestController requests = game.model.requests;
                            if (mask == 0) {
                                mask = 31; // all five states enabled
                            }
                            if (mask != requests.cachedLevel) {
                                requests.cachedLevel = mask;
                                requests.cachedItems[0] = null;
                                requests.cachedItems[1] = null;
                                PersistentSettings settings = requests.game.model.settings;
                                if (mask != settings.filter) {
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
            CrashReport.errorText = e.toString();
            CrashReport.errorPlace = new StringBuffer().append("process action ").append(code).toString();
            CrashReport.buildReport();
        }
        return null;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            switch (state) {
                case 0:
                    hideBar();
                    setMenuItems(tabGroups[0]);
                    GameScreen.leftMenu.title = title;
                    break;

                case 1: // loading
                case 2:
                    showMessage(headerText);
                    showBar(0);
                    setMenuItems(tabGroups[1]);
                    break;
            }
        }
    }

    private void refreshList(int tab) {
        switch (tab) {
            case 0:
                int hasSelected = selectedLeftId != -1L ? 1 : 0;
                int selectedRow = -1;
                int previousRow = leftList.getSelectedRow();
                leftList.clearRows();

                if (leftEntries != null) {
                    leftList.updating = true;
                    TextFont brown = ResourceManager.getInstance().getFont("brown");

                    for (int j = 0; j < leftEntries.length; j++) {
                        CacheItem entry;
                        TextFont textFont = (entry = leftEntries[j]).highlighted ? brownFont : whiteFont;
                        Selectable[] cells = {
                                new WrappedText(textFont, entry.name, 1),
                                new WrappedText(brown, RequestController.localizeState(entry.stateKey), 1),
                                new WrappedText(textFont,
                                        new StringBuffer().append(Integer.toString(entry.count)).append("/").append(entry.capacity).toString(), 1)
                        };
                        leftList.addRow(cells);
                        if (hasSelected != 0 && selectedRow == -1 && entry.id == selectedLeftId) {
                            selectedRow = j;
                        }
                    }

                    if (hasSelected != 0 && selectedRow == -1 && previousRow < leftEntries.length) {
                        selectedRow = previousRow;
                    }
                    leftList.selectRow(selectedRow);
                    leftList.endBatch();
                }
                break;

            case 1:
                int previousRow2 = rightList.getSelectedRow();
                int hasSelected2 = selectedRightId != -1L ? 1 : 0;
                int selectedRow2 = -1;
                rightList.clearRows();

                if (rightEntries != null) {
                    TextFont brown = ResourceManager.getInstance().getFont("brown");
                    game.midlet.showCanvas();
                    rightList.updating = true;

                    for (int j = 0; j < rightEntries.length; j++) {
                        CacheItem entry;
                        TextFont textFont = (entry = rightEntries[j]).highlighted ? brownFont : whiteFont;
                        Selectable[] cells = {
                                new WrappedText(brown, entry.rank, 0),
                                new WrappedText(textFont, entry.name, 1),
                                new WrappedText(brown, RequestController.localizeState(entry.stateKey), 1),
                                new WrappedText(textFont, Integer.toString(entry.count), 1)
                        };
                        rightList.addRow(cells);
                        if (hasSelected2 != 0 && selectedRow2 == -1 && entry.id == selectedRightId) {
                            selectedRow2 = j;
                        }
                    }

                    if (hasSelected2 != 0 && selectedRow2 == -1 && previousRow2 < rightEntries.length) {
                        selectedRow2 = previousRow2;
                    }
                    rightList.selectRow(selectedRow2);
                    rightList.endBatch();
                }
                break;
        }
    }

    protected final String getNextState() {
        int step = 0;
        try {
            if (!game.model.connection.connected) {
                return "disconnected";
            }

            step = 1;
            switch (state) {
                case 0:
                    switch (tabs.selectedIndex) {
                        case 0:
                            step = 3;
                            CacheItem[] fresh;
                            if ((fresh = game.model.requests.getItemsFor((byte) 0)) != null && fresh != leftEntries) {
                                step = 4;
                                int row;
                                if ((row = leftList.getSelectedRow()) != -1 && leftEntries != null && row < leftEntries.length) {
                                    selectedLeftId = leftEntries[row].id;
                                } else {
                                    selectedLeftId = -1L;
                                }
                                leftEntries = fresh;
                                step = 5;
                                refreshList(0);
                            }
                            break;

                        case 1:
                            step = 6;
                            CacheItem[] fresh2;
                            if ((fresh2 = game.model.requests.getItemsFor((byte) 1)) != null && fresh2 != rightEntries) {
                                step = 7;
                                int row2;
                                if ((row2 = rightList.getSelectedRow()) != -1) {
                                    step = 8;
                                    if (rightEntries != null && rightEntries.length > row2) {
                                        selectedRightId = rightEntries[row2].id;
                                    } else {
                                        selectedRightId = -1L;
                                    }
                                } else {
                                    selectedRightId = -1L;
                                }
                                step = 9;
                                rightEntries = fresh2;
                                refreshList(1);
                            }
                            break;
                    }
                    break;

                case 1: // loading
                    step = 10;
                    RequestController requests;
                    if (!(requests = game.model.requests).hasFlags()) {
                        step = 11;
                        leftEntries = requests.getItemsFor((byte) 0);
                        rightEntries = requests.getItemsFor((byte) 1);
                        step = 12;
                        if (leftEntries != null && rightEntries != null) {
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
                    if (requests2.getState() != null && requests2.getState().buildPanel(game.midlet.getResources()) != null) {
                        return "tournament";
                    }
                    break;
            }
        } catch (Throwable e) {
            CrashReport.errorText = e.toString();
            CrashReport.errorPlace = new StringBuffer().append("doTick ").append(step).append(' ').append(state).toString();
        }
        return super.getNextState();
    }

    protected final void handleAction(int actionId) {
    }
}
