/*
 * Shows one tournament in a three-tab panel (info, player or table lists, level details) and keeps
 * it in step with the shared RequestController. onShow looks up the panel's components and enters
 * waiting mode with a pending STATE_INFO request. The periodic getNextState is the driver. In
 * waiting mode it polls the controller for whatever the state field names and moves to main mode
 * once that data is there. In main mode it refills the selected tab whenever the controller hands
 * back a different array or object (compared by reference). handleEvent turns negative menu action
 * codes into request calls and mode changes. setMode rebuilds the menus and message overlay only
 * when the mode really changes. Each of these three entry points catches any Throwable and records
 * it in CrashReport.
 */
package unnamed;

public final class TournamentScreen extends GameScreen {
    /**
     * Pending request state while the waiting screen is shown.
     */
    private byte state;
    /**
     * Data Request
     */
    private RequestController requests;
    /**
     * Tabbed panel.
     */
    private ItemPanel tabs;
    /**
     * The tournament's tables.
     */
    private DataGrid tablesList;
    /**
     * Players ranking table.
     */
    private DataGrid playersList;
    /**
     * Names of the players at the selected table.
     */
    private TextArea tablePlayersText;
    /**
     * Button that asks for the whole players list.
     */
    private TextItem showAllButton;
   
    /**
     * Text area of the info tab (tabs.items[0]) into which the tournament's summary panel is laid
     * out.
     */
    private TextArea infoText;
    /**
     * Level details panel.
     */
    private TextArea detailsText;
  
    /**
     * Offered on the info tab while the tournament is registering. Its action -12 only opens the
     * confirmation summary; the request itself is sent by cmdConfirmRegister.
     */
    private final MenuCommand cmdRegister;
   
    /**
     * Added in confirm mode. Its action -3 sends the register request and waits with
     * STATE_REGISTER.
     */
    private final MenuCommand cmdConfirmRegister;
    
    /**
     * Offered instead of cmdRegister when the user already participates. Its action -7 sends the
     * unregister request.
     */
    private final MenuCommand cmdUnregister;
    
    /**
     * Action -8 switches the lists tab from the players grid to the tables grid.
     */
    private final MenuCommand cmdShowTables;
    
    /**
     * Action -9 switches the lists tab back from the tables grid to the players grid.
     */
    private final MenuCommand cmdShowPlayers;
    
    /**
     * Offered only when the tournament is RUNNING, the user participates and myTableId is not -1.
     * Its action -4 requests the table and enters joining mode.
     */
    private final MenuCommand cmdPlay;
    
    /**
     * Offered for a selected row of the tables grid. Its action -13 asks to watch that table.
     */
    private final MenuCommand cmdWatch;

    /**
     * Action -14. In waiting mode it returns to "tournaments"; in any other mode it queues a
     * disconnect and goes to "login".
     */
    private final MenuCommand cmdCancel;
    /**
     * Tournament information
     */
    private GameInfo tournament;
    /**
     * Ranking players.
     */
    private TournamentPlayer[] players;
    /**
     * The tournament's tables.
     */
    private TournamentTable[] tables;
    /**
     * Level details.
     */
    private Details detail;
    
    /**
     * Message shown in the overlay during waiting mode.
     */
    private final String loadingText;
    
    /**
     * Title of the lists tab while the players grid is shown; tablesTitle is used while the tables
     * grid is shown.
     */
    private final String playersTitle;

    private final String tablesTitle;
    
    /**
     * Players table column title while the tournament is not completed.
     */
    private final String chipsTitle;
    
    /**
     * Title of players column 2 once the tournament state is "COMPLETED", when that column holds
     * prizes instead of chips.
     */
    private final String prizeTitle;
    
    /**
     * First line of the registered-mode message. The second line is endedText when the tournament
     * isFinished, otherwise noticeText.
     */
    private final String registeredText;
    
    private final String endedText;
    
    private final String noticeText;
    /**
     * Display mode.
     */
    private int mode = -1;
    
    /**
     * Values of mode. They drive both setMode's overlay and menu setup and the polling branch
     * taken in getNextState.
     */
    private static final int MODE_MAIN = 0;
    
    private static final int MODE_WAITING = 1;
    
    private static final int MODE_MESSAGE = 2;
    
    private static final int MODE_JOINING = 4;
    
    private static final int MODE_CONFIRM = 5;
   
    private static final int MODE_UNREGISTERED = 7;
    
    /**
     * Values 6 and 7 are set after the server answers a register or unregister request without a
     * response text.
     */
    private static final int MODE_REGISTERED = 6;
    
    /**
     * Values of tabs.selectedIndex, matching the order of tabs.items.
     */
    private static final int TAB_INFO = 0;
    
    private static final int TAB_PLAYERS = 1;
   
    private static final int TAB_DETAILS = 2;
    
    /**
     * Index into tabs.items of the tab that holds both grids; it is the same tab as TAB_PLAYERS.
     */
    private static final int ITEM_TAB = 1;
    
    /**
     * Values of state: what waiting mode is waiting for. getNextState leaves waiting mode only
     * when the matching data or response has arrived.
     */
    private static final int STATE_PLAYERS = 1;
    
    private static final int STATE_TABLES = 2;
    
    private static final int STATE_ALL_PLAYERS = 3;
    
    private static final int STATE_DETAILS = 4;
   
    /**
     * For STATE_REGISTER and STATE_UNREGISTER, arrival means requests.hasFlags() has become false.
     */
    private static final int STATE_REGISTER = 5;
    
    private static final int STATE_UNREGISTER = 6;
    
    private static final int STATE_INFO = 7;

    /**
     * Create a new screen.
     *
     * @param controller state controller for the client
     */
    public TournamentScreen(GameStateController controller) {
        super(controller, "tournament");

        // All labels come from the resource loader by numeric id and are read once here, so later
        // code only reuses the stored strings and commands.
        final ScreenLoader loader = controller.midlet.getResources();

        // cmdRegister and cmdConfirmRegister share the same label and differ only in action code:
        // -12 opens the summary, -3 actually registers.
        cmdRegister = new MenuCommand();
        cmdRegister.setTextAndAction(loader.getString(163), -12);

        cmdConfirmRegister = new MenuCommand();
        cmdConfirmRegister.setTextAndAction(loader.getString(163), -3);

        cmdUnregister = new MenuCommand();
        cmdUnregister.setTextAndAction(loader.getString(18), -7);

        cmdShowTables = new MenuCommand();
        cmdShowTables.setTextAndAction(loader.getString(130), -8);
        
        cmdShowPlayers = new MenuCommand();
        cmdShowPlayers.setTextAndAction(loader.getString(184), -9);

        cmdPlay = new MenuCommand();
        cmdPlay.setTextAndAction(loader.getString(88), -4);

        cmdWatch = new MenuCommand();
        cmdWatch.setTextAndAction(loader.getString(79), -13);

        cmdCancel = new MenuCommand();
        cmdCancel.setTextAndAction(loader.getString(199), -14);

        loadingText = loader.getString(141);
        
        playersTitle = loader.getString(184);
        
        tablesTitle = loader.getString(130);
        
        chipsTitle = loader.getString(63);
        
        prizeTitle = loader.getString(176);
        
        registeredText = loader.getString(144);
        
        endedText = loader.getString(31);
        
        noticeText = loader.getString(30);
    }

    /**
     * Initialize screen and prepare data requests.
     */
    protected final void onShow() {

        // Cached here so every later poll and action reads the same controller.
        this.requests = game.model.requests;

        // Load the tabs.
        this.tabs = (ItemPanel) this.game.components.findItemById(511);

        // View left menu.
        this.tabs.putMapping(12, -6);

        // The header label shows the tournament name from the controller, prefixed by ".".
        LabelItem textItem = (LabelItem) game.components.findItemById(519);

        // Show tournament name.
        textItem.setText(new StringBuffer().append(".").append(this.requests.name).toString());

        // The lists tab's children must be, in order, the tables grid, the players grid, the
        // table-players text and the show-all button. The casts throw if the layout differs.
        final ExpandableMenu listsTab = this.tabs.items[ITEM_TAB];

        // Tables and players grids.
        this.tablesList = (DataGrid) listsTab.childAt(0);
        this.playersList = (DataGrid) listsTab.childAt(1);
        this.tablePlayersText = (TextArea) listsTab.childAt(2);
        this.showAllButton = (TextItem) listsTab.childAt(3);

        // Views.
        this.infoText = (TextArea) this.tabs.items[0].childAt(0);
        // tabs.items[0] and tabs.items[2] are the info and details tabs; each holds its text area
        // as child 0.
        this.detailsText = (TextArea) this.tabs.items[2].childAt(0);

        // Selecting a table shows its players.
        this.tablesList.putMapping(6, -11);
        // The lists tab starts on the players view, so the tables grid and its player-names text
        // are hidden.
        this.tablesList.setVisible(false);

        // Hide table components.
        this.tablePlayersText.setVisible(false);

        // Show playes components.
        this.playersList.setVisible(true);
        // The show-all button starts visible. getNextState passes !showAllButton.visible to
        // getItems, so a visible button means only the partial list is being fetched.
        this.showAllButton.setVisible(true);

        // Fire on the button asks for the whole players list.
        this.showAllButton.putMapping(3, -10);

        // Requesting tournament.
        this.state = STATE_INFO;
        // mode starts at -1, so this call always runs the waiting setup. The screen stays in
        // waiting until getNextState finds the tournament info.
        this.setMode(MODE_WAITING);
    }

    /**
     * Clean information when the screen exits.
     */
    protected final void onStop() {
        // Keep the timestamp across the clean up.
        final long time = this.game.model.requests.resetTime;
        // Clean tournament data.
        this.game.model.requests.clearState();
        // Restore timestamp.
        this.game.model.requests.resetTime = time;
    }

    /**
     * Add players in Ranking table.
     */
    private void fillPlayers() {
        // No tournament track?
        if (this.players == null) {
            // Nothing to show until a ranking array has been fetched.
            return;
        }

        final TextFont white = ResourceManager.getInstance().getFont("white");

        // Keep selected row.
        final int selectedRow = this.playersList.getSelectedRow();

        // Clean Data Grid.
        this.playersList.clearRows();
        // The grid is marked as updating while rows are rebuilt, and endBatch ends the batch once
        // all rows and the selection are set.
        this.playersList.updating = true;

        // Show ranking values.
        boolean ended;

        // Check if the tournament is finished.
        if (ended = this.tournament.state.equals("COMPLETED")) {
            // Column 2 holds prizes for a completed tournament and chips otherwise. Its title is
            // switched to match on every refill.
            this.playersList.getColumn(2).title = this.prizeTitle;
        } else {
            this.playersList.getColumn(2).title = this.chipsTitle;
        }

        // Rows follow array order; the first column is the position i + 1, so the controller's
        // array order is the displayed ranking.
        for (int i = 0; i < this.players.length; i++) {
            String points = "";

            // Get points or set default.
            if (ended) {
                // In a completed tournament a positive prize is shown as "$" plus formatCents of
                // the value; zero or a negative prize shows "-".
                if (this.players[i].prize > 0) {
                    points = new StringBuffer().append("$").append(ComponentList.formatCents(this.players[i].prize)).toString();
                } else {
                    points = "-";
                }
            } else {
                // A chips value of -1 leaves the column empty for that player.
                if (this.players[i].chips != -1L) {
                    points = ComponentList.formatCents(this.players[i].chips);
                }
            }

            // Add table items.
            final Selectable[] items = {new LabelDrawer(white, Integer.toString(i + 1), 0),
                    new LabelDrawer(white, this.players[i].name, 0),
                    new LabelDrawer(white, points, 1)
            };

            this.playersList.addRow(items);
        }

        // Select previous row.
        this.playersList.selectRow(selectedRow);

        // Restore grid.
        this.playersList.endBatch();
    }

    /**
     * Add tables in the grid.
     */
    private void fillTables() {
        // No tables available?
        if (this.tables == null) {
            // Nothing to show until a tables array has been fetched.
            return;
        }

        final TextFont white = ResourceManager.getInstance().getFont("white");

        // Total shown after each table's player count.
        final int playerCount = this.tournament.playerCount;

        // Save selected row.
        final int selectedRow = this.tablesList.getSelectedRow();

        // Clear table.
        this.tablesList.updating = true;
        // Unlike fillPlayers, the selected row is restored after endBatch rather than before it.
        this.tablesList.clearRows();

        for (int i = 0; i < this.tables.length; i++) {
            // min is seeded from the first player so the smaller-than test below works; a table
            // with no players shows 0 for min, max and average.
            long min = tables[i].players.length > 0 ? tables[i].players[0].chips : 0;
            long max = 0;
            // avg first sums the chips and after the loop becomes the mean, truncated down to a
            // multiple of 100. Example: chips 250 and 375 give a sum of 625, a mean of 312, and
            // 300 after dividing and multiplying by 100. Math.max(1, …) keeps an empty table from
            // dividing by zero.
            long avg = 0;

            // The second column shows this table's player count over the tournament's total, for
            // example 6 players out of 48 shows "6/48".
            for (int j = 0; j < this.tables[i].players.length; j++) {
                // Get min chips.
                if (min > this.tables[i].players[j].chips) {
                    min = tables[i].players[j].chips;
                }
                // Get max chips.
                if (max < this.tables[i].players[j].chips) {
                    max = tables[i].players[j].chips;
                }
                // Add player chips.
                avg = avg + this.tables[i].players[j].chips;
            }

            // Get average chips.
            avg = (avg / Math.max(1, this.tables[i].players.length)) / 100 * 100;

            // Show table items.
            final Selectable[] items = {
                    new LabelDrawer(white, "" + (i + 1), 0),
                    new LabelDrawer(white, "" + this.tables[i].players.length + "/" + playerCount, 1),
                    new LabelDrawer(white, ComponentList.formatCents(max), 1),
                    new LabelDrawer(white, ComponentList.formatCents(avg), 1),
                    new LabelDrawer(white, ComponentList.formatCents(min), 1)
            };

            // Add to grid.
            this.tablesList.addRow(items);
        }

        // Paint grid.
        this.tablesList.endBatch();
        // Restore selected table row.
        this.tablesList.selectRow(selectedRow);
    }

    /**
     * Display tournament view depending of the selected tab.
     */
    private void refreshView() {
        // No tournament.
        if (this.tournament == null) {
            // refreshView needs tournament info. Without it, the screen falls back to waiting for
            // STATE_INFO.
            this.state = STATE_INFO;
            this.setMode(MODE_WAITING);
            return;
        }

        // Active players tab menu.
        activateMenu(true);

        // Refresh.
        switch (this.tabs.selectedIndex) {
            // The info panel is rebuilt from the current GameInfo on each refresh, and the left
            // menu then gets the command that fits the tournament's state.
            case TAB_INFO:
            	// Build body panel information.
            	TextBlock infoBlock = tournament.buildPanel(this.game.midlet.getResources());
            	
                this.infoText.layoutText(infoBlock, false);

                // Registration commands appear only in the REGISTERING state: unregister for
                // participants, register for everyone else.
                if (this.tournament.state.equals("REGISTERING")) {
                    if (this.tournament.participant) {
                        leftMenu.addItem(this.cmdUnregister);
                    } else {
                        leftMenu.addItem(this.cmdRegister);
                    }
                }

                if (this.tournament.state.equals("RUNNING")) {
                    if (this.tournament.participant) {
                        if (this.tournament.myTableId != -1) {
                            leftMenu.addItem(this.cmdPlay);
                        }
                    }
                }
                break;
            case TAB_PLAYERS:
                // Get tables.
                if (this.tablesList.visible) {
                	// Tables view: show the cached entries if the controller has them, otherwise
                	// wait with STATE_TABLES. The tab title is set either way.
                	TournamentTable[] entries;
                    
                	// Fetch tables.
                	if ( ( entries = this.requests.getEntries() ) != null) {
                        this.tables = entries;
                        this.fillTables();
                        leftMenu.addItem(this.cmdShowPlayers);
                    } else {
                    	// Show tables when they arrive.
                        this.state = STATE_TABLES;
                        this.setMode(MODE_WAITING);
                    }

                    // Set tab label.
                    this.tabs.items[ITEM_TAB].setTitle(this.tablesTitle);
                    return;
                }

                // When the controller already reports the list as complete, the full list is
                // requested and the show-all button is hidden.
                final TournamentPlayer[] players;

                // Get players ranking.
                players = this.requests.getItems(this.requests.complete);
                this.showAllButton.setVisible(!this.requests.complete);

                if (players != null) {
                	
                    this.players = players;
                    this.fillPlayers();
                    leftMenu.addItem(this.cmdShowTables);
                    
                } else {
                	
                    // Ranking not fetched yet; waiting mode returns here through
                    // setMode(MODE_MAIN) once getItems(false) is non-null.
                    this.state = STATE_PLAYERS;
                    this.setMode(MODE_WAITING);
                    
                }

                // Players tab.
                this.tabs.items[ITEM_TAB].setTitle(this.playersTitle);
                break;
            case TAB_DETAILS:
                // Details not fetched yet; wait with STATE_DETAILS, which keeps this.detail up to
                // date when the details arrive.
                if (this.detail == null) {
                    this.state = STATE_DETAILS;
                    this.setMode(MODE_WAITING);
                    return;
                }

                // Add info on the level title
                final Details detail = this.detail;

                final TextBlock block;
                
                // The built text is stored on the Details object, so later refreshes of the same
                // object reuse it instead of building it again.
                if (detail.cache != null) {
                    block = detail.cache;
                } else {
                	
                    final TextBlock block2 = new TextBlock();
                    final TextFont white = ResourceManager.getInstance().getFont("white");
                    final TextFont brown = ResourceManager.getInstance().getFont("brown");
                    block2.appendText(detail.text, white);

                    // The level list is added only when the details are not locked and showLevels
                    // is set. Each line is a brown "n. " followed by the white level text, for
                    // example "1. " then levels[0].
                    if (!detail.locked && detail.showLevels) {
                        block2.appendNewline();
                        block2.appendNewline();

                        // Add level list.
                        for (int i = 0; i < detail.levels.length; i++) {
                            block2.appendText(new StringBuffer().append("").append(i + 1).append(". ").toString(), brown);
                            block2.appendText(detail.levels[i], white);
                            block2.appendNewline();
                        }
                    }

                    block = block2;
                    detail.cache = block2;
                }

                // Show tournament level details.
                this.detailsText.setContent(block); 

                break;
            default:
                break;
        }
    }

    /**
     * Display tournament and play game data depending of the game state controller.
     *
     * @param newMode screen display mode
     */
    private void setMode(final int newMode) {
        // Any failure while switching modes is reported to CrashReport with place "set mode " plus
        // the requested mode, instead of propagating.
        try {
        	
            // Check mode change.
            if (this.mode != newMode) {
            	
                // mode is stored before the switch. refreshView, called from MODE_MAIN, may call
                // setMode(MODE_WAITING), and that nested call must see MAIN as the current mode
                // for the change to take effect.
                this.mode = newMode;
                switch (this.mode) {
                    // Main mode hides the overlay, puts leftSoftKey on the right menu and
                    // refreshes the selected tab, which may send the screen straight back to
                    // waiting.
                    case MODE_MAIN:
                        // Hide the overlay.
                        hideBar();

                        // Active menu and change options view.
                        activateMenu(false);
                        rightMenu.addItem(leftSoftKey);

                        // Show tournament info.
                        refreshView();
                        return;
                    // Waiting mode shows the loading text in the overlay and puts cmdCancel on the
                    // right menu, which in this mode returns to "tournaments".
                    case MODE_WAITING:
                        // Hide the overlay.
                        hideBar();

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(this.cmdCancel);

                        // Show waiting text.
                        showMessage(this.loadingText);
                        showBar(0);
                        break;
                    // Message mode shows the controller's response text; the back action -2 then
                    // returns to main mode.
                    case MODE_MESSAGE:
                        // Hide the overlay.
                        hideBar();

                        // Show the request's response text.
                        showMessage(this.requests.text);
                        showBar(1);

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(leftSoftKey);
                        return;
                    // After unregistering, a fixed resource message is shown; -2 returns to main
                    // mode.
                    case MODE_UNREGISTERED:
                        // Hide the overlay.
                        hideBar();

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(leftSoftKey);

                        showMessage(this.game.midlet.getResources().getString(145));
                        showBar(2);
                        return;
                    case MODE_REGISTERED:
                        // Hide the overlay.
                        hideBar();

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(leftSoftKey);

                        // Two lines, for example registeredText then endedText when the tournament
                        // isFinished, otherwise registeredText then noticeText.
                        showMessage(this.registeredText + "\n" + (this.tournament.isFinished ? this.endedText : this.noticeText));
                        showBar(2);
                        
                        return;
                    // Joining mode leaves the existing overlay in place and only replaces its
                    // message, then offers cmdCancel, which in this mode disconnects and goes to
                    // login.
                    case MODE_JOINING:
                        // Show waiting text and animation.
                        showMessage(this.game.midlet.getResources().getString(52));
                        showBar(0);

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(this.cmdCancel);

                        return;
                    // Confirm mode shows the tournament summary from the controller, with
                    // cmdConfirmRegister on the left menu for the real registration.
                    case MODE_CONFIRM:
                        // Active menu and change options view.
                        activateMenu(true);
                        leftMenu.addItem(this.cmdConfirmRegister);

                        // Hide the overlay.
                        hideBar();

                        // Show tournament summary.
                        showMessage(this.requests.getState().summary);
                        showBar(2);
                        return;
                    default: // Do Nothing.
                        break;
                }
            }
        } catch (final Throwable throwable) {
            CrashReport.errorText = throwable.toString();
            CrashReport.errorPlace = new StringBuffer().append("set mode ").append(newMode).toString();
            CrashReport.buildReport();
        }
    }

    /**
     * Button actions.
     *
     * @param action button identifier constant
     *
     * @return the next state, or null
     */
    protected final String handleEvent(final int action) {

        try {
            switch (action) {
                // Back only returns to main from the message, confirm, registered and unregistered
                // modes. In every other mode the break falls through to return "tournaments",
                // leaving the screen.
                case -2: // Returns to the previous screen.
                    if (this.mode != MODE_MESSAGE && this.mode != MODE_CONFIRM && this.mode != MODE_REGISTERED && this.mode != MODE_UNREGISTERED) {
                        break;
                    }
                    this.setMode(MODE_MAIN);
                    return null;
                // State and mode are set together with the request, so the next poll waits in
                // STATE_REGISTER until hasFlags() is false.
                case -3:
                    this.state = STATE_REGISTER;
                    this.setMode(MODE_WAITING);
                    this.game.model.requests.requestRegister();
                    return null;
                // Joining mode waits until the flags clear, then goes to "game" if requests.table
                // is set or shows the response text otherwise.
                case -4: // Join the running tournament.
                    this.setMode(MODE_JOINING);
                    this.game.model.requests.requestTable();
                    return null;
                // onShow maps key 12 on the tab panel to -6, so each tab change refreshes the
                // newly selected tab.
                case -6: // Refresh View with Change Tab.
                    this.refreshView();
                    return null;
                case -7:
                    this.state = STATE_UNREGISTER;
                    this.setMode(MODE_WAITING);
                    this.game.model.requests.requestUnregister();
                    return null;
                // Switches to the ranking view. The show-all button is only visible while the full
                // list is not complete, and the screen waits if no partial list is cached yet.
                case -9: // Show players table item.
                    this.playersList.setVisible(true);                    
                    this.showAllButton.setVisible(!this.requests.complete);
                    
                    this.tablesList.setVisible(false);
                    this.tablePlayersText.setVisible(false);

                    // Show players tab.
                    if (this.requests.getItems(false) == null) {
                        this.state = STATE_PLAYERS;
                        this.setMode(MODE_WAITING);
                    }

                    // Set players label text.
                    this.tabs.items[ITEM_TAB].setTitle(this.playersTitle);

                    // Accept scroll on list.
                    this.tabs.items[ITEM_TAB].selectById(this.playersList.id);
                    return null;
                // Switches to the tables view and waits if no entries are cached. The tables grid
                // gets focus only when it has rows; otherwise selectById(-1) leaves nothing
                // selected.
                case -8: // Show the tables grid.
                    // Show table.
                    this.playersList.setVisible(false);                    
                    this.showAllButton.setVisible(false);

                    // Show tables grid.
                    this.tablesList.setVisible(true);
                    this.tablePlayersText.setVisible(true);

                    // Show tables tab.
                    if (this.requests.getEntries() == null) {
                        this.state = STATE_TABLES;
                        this.setMode(MODE_WAITING);
                    }

                    // Set tournament tables label.
                    this.tabs.items[ITEM_TAB].setTitle(this.tablesTitle);

                    // When has rows on table.
                    if (this.tablesList.rowCount > 0) {
                        // Accept scroll on the tables grid.
                        this.tabs.items[ITEM_TAB].selectById(this.tablesList.id);
                    } else {
                        // Do not accept scroll.
                        this.tabs.items[ITEM_TAB].selectById(-1);
                    }

                    return null;
                // Resets the tab's selection to its first child, because the button being hidden
                // may have held focus. Then getItems(true) asks for the full ranking and the
                // screen waits with STATE_ALL_PLAYERS.
                case -10: // Show the whole players list.
                    // Hide the button.
                    this.showAllButton.setVisible(false);
                    this.tabs.getSelectedItem().setSelectedIndex(0);

                    // Ask for the whole players list.
                    this.requests.getItems(true);

                    this.state = STATE_ALL_PLAYERS;
                    this.setMode(MODE_WAITING);
                    return null;
                // onShow maps key 6 on the tables grid to -11. With no row selected the names text
                // is cleared.
                case -11: // Show the names of the players at the selected table.
                	
                    final TournamentTable[] entries = this.requests.getEntries();
                    final int selectedRow;
                    
                    // Check selected row.
                    if ( ( selectedRow = this.tablesList.getSelectedRow() ) == -1) {
                    	
                        this.tablePlayersText.setText("");
                        return null;
                        
                    }

                    // Names of the selected table's players joined by single spaces; the result
                    // ends with a space.
                    final StringBuffer buffer = new StringBuffer();

                    for (int i = 0; i < entries[selectedRow].players.length; i++) {
                        buffer.append(entries[selectedRow].players[i].name);
                        buffer.append(' ');
                    }

                    this.tablePlayersText.setText(buffer.toString());
                    return null;
                case -12: // Show tournament summary before registering.
                	
                	this.setMode(MODE_CONFIRM);
                    
                    return null;
                // Stores the selected row and its tableId in the controller (-1 when no entries
                // are cached) and sets flag (byte) 8. Joining mode then polls until the flags
                // clear.
                case -13: // Watch the selected table.
                    this.setMode(MODE_JOINING);

                    final int row = this.tablesList.getSelectedRow();
                    this.requests.index = row;

                    final TournamentTable[] tables;

                    if ((tables = this.requests.getEntries()) != null) {
                        this.requests.tableId = tables[row].tableId;
                    } else {
                        this.requests.tableId = -1L;
                    }

                    this.requests.addFlag((byte) 8);
                    
                    return null;
                // Cancel in waiting mode only leaves for the tournaments list; from any other mode
                // it queues a disconnect and returns to login.
                case -14: //..Close..
                    if (this.mode == MODE_WAITING) {
                        return "tournaments";
                    } else {
                        // Back to login screen.
                        this.game.commandQueue.addTask(new DisconnectTask());

                        return "login";
                    }
                // Unknown actions keep the current screen.
                default:
                    return null;
            }
            
            // Reached only when the back action is pressed outside a message mode.
            return "tournaments";
        } catch (final Throwable throwable) {

            // Failures are reported with place "process action " plus the action code, and the
            // screen stays put.
            CrashReport.errorText = throwable.toString();
            CrashReport.errorPlace = new StringBuffer().append("process action ").append(action).toString();
            CrashReport.buildReport();

            return null;
        }
    }

    /**
     * Perform periodic actions controller depending on the status.
     *
     * @return label for next state
     */
    protected final String getNextState() {
        // location records how far the tick got. It goes into the crash place, so "doTick 12 0 2"
        // means location 12, mode 0 and state 2.
        int location = 0;

        try {

            // Server disconnect.
            if (!this.game.model.connection.connected) {
                // A lost connection overrides every mode.
                return "disconnected";
            } 
           
            location = 1;
            switch (this.mode) {
                case MODE_MAIN:
                    // Box list.
                	location = 6;
                    switch (this.tabs.selectedIndex) {
                        case TAB_INFO: {

                            // Get selected tournament.
                            final GameInfo info = this.requests.getState();

                            location = 7;
                            // GameInfo is compared by reference. A new object from the controller
                            // replaces the tournament and drops the cached tables and players, so
                            // the lists tab refills from fresh data.
                            if ( info != null && this.tournament != info) {

                                location = 8;
                                // Update Tournament Info.
                                this.tournament = info;

                                // Clean tournaments data.
                                this.tables = null;
                                this.players = null;

                                // Update tournament information view.
                                this.refreshView();

                                location = 9;
                                // When the controller reports notified, the screen requests the
                                // table and starts joining right away.
                                if ( this.requests.notified) {
                                    location = 10;
                                    this.requests.requestTable();

                                    this.setMode(MODE_JOINING);
                                }
                            }

                            break;
                        }
                        case TAB_PLAYERS:

                            location = 11;
                            
                            // Tables grid shown.
                            if (this.tablesList.visible) {

                                location = 12;
                                // Participants with a table get the show-players command.
                                // itemAt(0) is checked first so the command is added once, not on
                                // every tick.
                                if (this.tournament.participant && this.tournament.myTableId != -1) {

                                    location = 13;
                                    // Offer the players list.
                                    if (leftMenu.itemAt( 0 ) == null ||
                                            leftMenu.itemAt(  0  ).getAction() != -9 ) {

                                        location = 14;
                                        activateMenu(true);
                                        leftMenu.addItem(this.cmdShowPlayers);
                                    }
                                } else {
                                    location = 15;

                                    if (this.tablesList.focused) {

                                        // For a completed tournament the menu is activated without
                                        // a watch command. Otherwise cmdWatch is offered once a
                                        // row is selected, again only if it is not already first.
                                        if (this.tournament.state.equals("COMPLETED")) {
                                            activateMenu(true);
                                        } else {
                                            location = 16;

                                            if ( this.tablesList.getSelectedRow() != -1) {

                                                if ( leftMenu.itemAt( 0  ) == null ||
                                                        leftMenu.itemAt( 0  ).getAction() != -13 ) {

                                                    location = 17;
                                                    activateMenu(true);
                                                    leftMenu.addItem(this.cmdWatch);
                                                }

                                            }
                                        }
                                    } else {
                                        location = 18;
                                        if ( leftMenu.itemAt( 0 ) == null ||
                                                leftMenu.itemAt( 0 ).getAction() != -9 ) {

                                            location = 19;
                                            activateMenu(true);
                                            leftMenu.addItem(this.cmdShowPlayers);
                                        }
                                    }
                                }

                                // Gets and fills tournament tables.
                                final TournamentTable[] entries;
                                
                                location = 20;
                                // Refill only when the controller returns a different array than
                                // the one shown, so an unchanged array does not rebuild the grid
                                // each tick.
                                if ( ( entries = this.requests.getEntries() ) != null &&
                                     entries != this.tables ) {
                                	
                                	location = 21;
                                	// Update tables display.
                                    this.tables = entries;
                                    this.fillTables();
                                }
                                
                                break;
                            }

                            // Show Players Table Item.
                            location = 22;

                            // Players view: make sure cmdShowTables is the first left item.
                            if ( leftMenu.itemAt(0) == null || leftMenu.itemAt( 0 ).getAction() != -8) {

                                activateMenu(true);
                                leftMenu.addItem( cmdShowTables );
                            }

                            // Gets and fills tournament data.
                            final TournamentPlayer[] players;

                            // Update players data.
                            location = 23;
                            // A hidden show-all button means the full list was requested or is
                            // complete, so getItems is asked for the full list.
                            if ( ( players = this.requests.getItems(!this.showAllButton.visible) ) != null &&
                                    ( players != this.players ) ) {

                                location = 24;
                                this.players = players;
                                this.fillPlayers();
                            }
                            break;
                        case TAB_DETAILS:
                        	
                            // Gets and shows level details.
                            location = 25;
                            final Details detail;
                            
                            // New Details objects trigger refreshView, which builds and caches
                            // their text.
                            if ( ( detail = this.requests.fetchDetails(false) ) != null && detail != this.detail ) {
                                location = 26;
                                // Update detail view.
                                this.detail = detail;
                                this.refreshView();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Each state polls its own data source and switches to main mode once the data is
                // non-null; refreshView then displays it.
                case MODE_WAITING:

                    location = 29;

                    // Updates screen mode depending of the pending request.
                    switch ( this.state ) {

                        // Get players data.
                        case STATE_PLAYERS:

                            if ( this.requests.getItems( false ) != null ) {
                                this.setMode(MODE_MAIN);
                            }
                            break;

                        // Get the whole players list.
                        case STATE_ALL_PLAYERS:

                            if ( this.requests.getItems( true ) != null ) {
                                this.setMode(MODE_MAIN);
                            }
                            break;

                        // Get tables data.
                        case STATE_TABLES:

                            if ( this.requests.getEntries() != null )
                                this.setMode(MODE_MAIN);
                            break;

                        // Show level details.
                        case STATE_DETAILS:

                            location = 30;
                            final Details detail;

                            if ( ( detail = this.requests.fetchDetails(false)) != null) {
                                // Set points details.
                                this.detail = detail;
                                this.setMode(MODE_MAIN);
                            }
                            break;

                        case STATE_UNREGISTER:
                        case STATE_REGISTER:

                            location = 31;
                            // Wait for the response.
                            if (!this.requests.hasFlags()) {

                                // Show response text.
                                if (this.requests.text != null) {
                                    this.setMode(MODE_MESSAGE);
                                } else {
                                    if (this.state == STATE_REGISTER) {
                                        this.setMode(MODE_REGISTERED);
                                    } else {
                                        this.setMode(MODE_UNREGISTERED);
                                    }
                                }
                            }
                            break;

                        // Load tournament.
                        case STATE_INFO:

                            // Check tournament state.
                            if (!this.requests.hasFlags()) {

                                location = 32;
                                if ( this.requests.getState() != null) {

                                    // Set tournament info.
                                    this.tournament = this.requests.getState();

                                    // Unfinished tournaments set the image box to a fixed mode
                                    // name read from resources.
                                    if (!this.tournament.isFinished) {

                                        final ImageBox box = (ImageBox) this.game.components.findItemById(510);
                                        box.setModeByName(this.game.midlet.getResources().getString(58));
                                    }

                                    // If completed get players and details.
                                    if ( this.tournament.state.equals("COMPLETED") ) {

                                        if ( this.requests.getItems( false ) != null &&
                                                this.requests.fetchDetails(false) != null ) {

                                            this.setMode(MODE_MAIN);

                                        } else {

                                            this.state = STATE_DETAILS;

                                        }
                                    } else {

                                        this.setMode(MODE_MAIN);

                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case MODE_JOINING:

                    // Waits for the table.
                    if (!this.requests.hasFlags()) {

                        location = 2;
                        // A table set after the flags clear means the join succeeded and the next
                        // screen is "game"; otherwise the response text is shown.
                        if ( this.requests.table != null) {

                            return "game";

                        } else {

                            this.setMode(MODE_MESSAGE);

                        }
                    }
                    break;
                case MODE_REGISTERED:

                    location = 3;
                    // The controller's state is read on each tick in this mode and the result
                    // discarded; only notified decides whether to start joining.
                    this.requests.getState();

                    location = 4;
                    if ( this.requests.notified) {

                        location = 5;
                        this.requests.requestTable();

                        // Wait for the game.
                        this.setMode(MODE_JOINING);

                    }
                    break;
                // Mode 3 has no named constant. Here the screen waits for the flags to clear, then
                // shows the registered confirmation, or the response text if one arrived.
                case 3:

                    // Checks responds has arrived.
                    location = 27;
                    if (!this.requests.hasFlags()) {

                        location = 28;
                        if (this.requests.text == null) {

                            this.setMode(MODE_REGISTERED);

                        } else {

                            this.setMode(MODE_MESSAGE);

                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            // Any failure is reported with the location, mode and state, and the tick still falls
            // through to the base class.
            CrashReport.errorText = throwable.toString();
            CrashReport.errorPlace = new StringBuffer().append("doTick ").append(location).append(' ').append(this.mode).append(' ').append(this.state).toString();
            CrashReport.buildReport();
        }

        // Every path that does not return earlier, including after a crash report, defers to
        // GameScreen for the next state.
        return super.getNextState();
    }

    /**
     * Process an item; this screen does nothing here.
     *
     * @param index item index
     */
    protected final void handleAction(int index) {
    }
}
