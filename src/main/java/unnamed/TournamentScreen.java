package unnamed;

public final class TournamentScreen extends GameScreen {
    /**
     * Pending request state while the waiting screen is shown.
     */
    private byte state;
    /**
     * Data Request
     */
    private RequestController tournaments;
    /**
     * Tabbed panel.
     */
    private ItemPanel panel;
    /**
     * The tournament's tables.
     */
    private DataGrid roundsList;
    /**
     * Players ranking table.
     */
    private DataGrid playersList;
    /**
     * Names of the players at the selected table.
     */
    private TextArea infoLabel;
    /**
     * Button that asks for the whole players list.
     */
    private TextItem filterToggle;
   
    private TextArea titleLabel;
    /**
     * Level details panel.
     */
    private TextArea bodyText;
  
    private final MenuCommand cmdRegisterWait;
   
    private final MenuCommand cmdGameWait;
    
    private final MenuCommand cmdRegistering;
    
    private final MenuCommand cmdPlayers;
    
    private final MenuCommand cmdRounds;
    
    private final MenuCommand cmdRunning;
    
    private final MenuCommand cmdRoundsView;

    private final MenuCommand cmdBack;
    /**
     * Tournament information
     */
    private GameInfo tournament;
    /**
     * Ranking players.
     */
    private NamedRange[] players;
    /**
     * The tournament's tables.
     */
    private Listing[] rounds;
    /**
     * Level details.
     */
    private Details detail;
    
    private final String waitingText;
    
    private final String showPlayersText;

    private final String showRoundsText;
    
    /**
     * Players table column title while the tournament is not completed.
     */
    private final String pendingText;
    
    private final String completedText;
    
    private final String errorPrefix;
    
    private final String registeredText;
    
    private final String unregisteredText;
    /**
     * Display mode.
     */
    private int mode = -1;
    
    private static final int MODE_MAIN = 0;
    
    private static final int MODE_WAITING = 1;
    
    private static final int MODE_RULES = 2;
    
    private static final int MODE_GAME = 4;
    
    private static final int MODE_REGISTERING = 5;
   
    private static final int MODE_REGISTERED = 7;
    
    private static final int MODE_UNREGISTERED = 6;
    
    private static final int TAB_INFO = 0;
    
    private static final int TAB_PLAYERS = 1;
   
    private static final int TAB_POINTS = 2;
    
    private static final int ITEM_TAB = 1;
    
    private static final int STATE_GET = 1;
    
    private static final int STATE_CHECK = 2;
    
    private static final int STATE_FILTER = 3;
    
    private static final int TOURNAMENTS_GET_POINTS = 4;
   
    private static final int STATE_REGISTER = 5;
    
    private static final int TOURNAMENTS_REGISTER = 6;
    
    private static final int STATE_TOURNAMENT = 7;

    /**
     * Create a new screen.
     *
     * @param controller state controller for the client
     */
    public TournamentScreen(GameStateController controller) {
        super(controller, "tournament");

        final ScreenLoader loader = controller.midlet.getResources();

        cmdRegisterWait = new MenuCommand();
        cmdRegisterWait.setTextAndAction(loader.getString(163), -12);

        cmdGameWait = new MenuCommand();
        cmdGameWait.setTextAndAction(loader.getString(163), -3);

        cmdRegistering = new MenuCommand();
        cmdRegistering.setTextAndAction(loader.getString(18), -7);

        cmdPlayers = new MenuCommand();
        cmdPlayers.setTextAndAction(loader.getString(130), -8);
        
        cmdRounds = new MenuCommand();
        cmdRounds.setTextAndAction(loader.getString(184), -9);

        cmdRunning = new MenuCommand();
        cmdRunning.setTextAndAction(loader.getString(88), -4);

        cmdRoundsView = new MenuCommand();
        cmdRoundsView.setTextAndAction(loader.getString(79), -13);

        cmdBack = new MenuCommand();
        cmdBack.setTextAndAction(loader.getString(199), -14);

        waitingText = loader.getString(141);
        
        showPlayersText = loader.getString(184);
        
        showRoundsText = loader.getString(130);
        
        pendingText = loader.getString(63);
        
        completedText = loader.getString(176);
        
        errorPrefix = loader.getString(144);
        
        registeredText = loader.getString(31);
        
        unregisteredText = loader.getString(30);
    }

    /**
     * Initialize screen and prepare data requests.
     */
    protected final void onShow() {

        this.tournaments = game.model.requests;

        // Load the tabs.
        this.panel = (ItemPanel) this.game.components.findItemById(511);

        // View left menu.
        this.panel.putMapping(12, -6);

        LabelItem textItem = (LabelItem) game.components.findItemById(519);

        // Show tournament name.
        textItem.setText(new StringBuffer().append(".").append(this.tournaments.name).toString());

        final ExpandableMenu rounds3 = this.panel.items[ITEM_TAB];

        // Tables and players grids.
        this.roundsList = (DataGrid) rounds3.childAt(0);
        this.playersList = (DataGrid) rounds3.childAt(1);
        this.infoLabel = (TextArea) rounds3.childAt(2);
        this.filterToggle = (TextItem) rounds3.childAt(3);

        // Views.
        this.titleLabel = (TextArea) this.panel.items[0].childAt(0);
        this.bodyText = (TextArea) this.panel.items[2].childAt(0);

        // Selecting a table shows its players.
        this.roundsList.putMapping(6, -11);
        this.roundsList.setVisible(false);

        // Hide table components.
        this.infoLabel.setVisible(false);

        // Show playes components.
        this.playersList.setVisible(true);
        this.filterToggle.setVisible(true);

        // Fire on the button asks for the whole players list.
        this.filterToggle.putMapping(3, -10);

        // Requesting tournament.
        this.state = STATE_TOURNAMENT;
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
            return;
        }

        final TextFont white = ResourceManager.getInstance().getFont("white");

        // Keep selected row.
        final int selectedRow = this.playersList.getSelectedRow();

        // Clean Data Grid.
        this.playersList.clearRows();
        this.playersList.updating = true;

        // Show ranking values.
        boolean ended;

        // Check if the tournament is finished.
        if (ended = this.tournament.state.equals("COMPLETED")) {
            this.playersList.getColumn(2).title = this.completedText;
        } else {
            this.playersList.getColumn(2).title = this.pendingText;
        }

        for (int i = 0; i < this.players.length; i++) {
            String points = "";

            // Get points or set default.
            if (ended) {
                if (this.players[i].end > 0) {
                    points = new StringBuffer().append("$").append(ComponentList.formatCents(this.players[i].end)).toString();
                } else {
                    points = "-";
                }
            } else {
                if (this.players[i].start != -1L) {
                    points = ComponentList.formatCents(this.players[i].start);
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
    private void fillRounds() {
        // No tables available?
        if (this.rounds == null) {
            return;
        }

        final TextFont white = ResourceManager.getInstance().getFont("white");

        // Total shown after each table's player count.
        final int roundsNumbers = this.tournament.playerCount;

        // Save selected row.
        final int selectedRow = this.roundsList.getSelectedRow();

        // Clear table.
        this.roundsList.updating = true;
        this.roundsList.clearRows();

        for (int i = 0; i < this.rounds.length; i++) {
            long min = rounds[i].files.length > 0 ? rounds[i].files[0].start : 0;
            long max = 0;
            long avg = 0;

            for (int j = 0; j < this.rounds[i].files.length; j++) {
                // Get min chips.
                if (min > this.rounds[i].files[j].start) {
                    min = rounds[i].files[j].start;
                }
                // Get max chips.
                if (max < this.rounds[i].files[j].start) {
                    max = rounds[i].files[j].start;
                }
                // Add player chips.
                avg = avg + this.rounds[i].files[j].start;
            }

            // Get average chips.
            avg = (avg / Math.max(1, this.rounds[i].files.length)) / 100 * 100;

            // Show table items.
            final Selectable[] items = {
                    new LabelDrawer(white, "" + (i + 1), 0),
                    new LabelDrawer(white, "" + this.rounds[i].files.length + "/" + roundsNumbers, 1),
                    new LabelDrawer(white, ComponentList.formatCents(max), 1),
                    new LabelDrawer(white, ComponentList.formatCents(avg), 1),
                    new LabelDrawer(white, ComponentList.formatCents(min), 1)
            };

            // Add to grid.
            this.roundsList.addRow(items);
        }

        // Paint grid.
        this.roundsList.endBatch();
        // Restore selected table row.
        this.roundsList.selectRow(selectedRow);
    }

    /**
     * Display tournament view depending of the selected tab.
     */
    private void refreshView() {
        // No tournament.
        if (this.tournament == null) {
            this.state = STATE_TOURNAMENT;
            this.setMode(MODE_WAITING);
            return;
        }

        // Active players tab menu.
        activateMenu(true);

        // Refresh.
        switch (this.panel.selectedIndex) {
            case TAB_INFO:
            	// Build body panel information.
            	TextBlock block1 = tournament.buildPanel(this.game.midlet.getResources());
            	
                this.titleLabel.layoutText(block1, false);

                if (this.tournament.state.equals("REGISTERING")) {
                    if (this.tournament.participant) {
                        leftMenu.addItem(this.cmdRegistering);
                    } else {
                        leftMenu.addItem(this.cmdRegisterWait);
                    }
                }

                if (this.tournament.state.equals("RUNNING")) {
                    if (this.tournament.participant) {
                        if (this.tournament.myTableId != -1) {
                            leftMenu.addItem(this.cmdRunning);
                        }
                    }
                }
                break;
            case TAB_PLAYERS:
                // Get tables.
                if (this.roundsList.visible) {
                	Listing[] entries;
                    
                	// Fetch tables.
                	if ( ( entries = this.tournaments.getEntries() ) != null) {
                        this.rounds = entries;
                        this.fillRounds();
                        leftMenu.addItem(this.cmdRounds);
                    } else {
                    	// Show tables when they arrive.
                        this.state = STATE_CHECK;
                        this.setMode(MODE_WAITING);
                    }

                    // Set tab label.
                    this.panel.items[ITEM_TAB].setTitle(this.showRoundsText);
                    return;
                }

                final NamedRange[] track;

                // Get players ranking.
                track = this.tournaments.getItems(this.tournaments.complete);
                this.filterToggle.setVisible(!this.tournaments.complete);

                if (track != null) {
                	
                    this.players = track;
                    this.fillPlayers();
                    leftMenu.addItem(this.cmdPlayers);
                    
                } else {
                	
                    this.state = STATE_GET;
                    this.setMode(MODE_WAITING);
                    
                }

                // Players tab.
                this.panel.items[ITEM_TAB].setTitle(this.showPlayersText);
                break;
            case TAB_POINTS:
                if (this.detail == null) {
                    this.state = TOURNAMENTS_GET_POINTS;
                    this.setMode(MODE_WAITING);
                    return;
                }

                // Add info on the level title
                final Details detail = this.detail;

                final TextBlock block;
                
                if (detail.cache != null) {
                    block = detail.cache;
                } else {
                	
                    final TextBlock block2 = new TextBlock();
                    final TextFont white = ResourceManager.getInstance().getFont("white");
                    final TextFont brown = ResourceManager.getInstance().getFont("brown");
                    block2.appendText(detail.text, white);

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
                this.bodyText.setContent(block); 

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
        try {
        	
            // Check mode change.
            if (this.mode != newMode) {
            	
                this.mode = newMode;
                switch (this.mode) {
                    case MODE_MAIN:
                        // Hide progress bar.
                        hideBar();

                        // Active menu and change options view.
                        activateMenu(false);
                        rightMenu.addItem(leftSoftKey);

                        // Show tournament info.
                        refreshView();
                        return;
                    case MODE_WAITING:
                        // Hide progress bar.
                        hideBar();

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(this.cmdBack);

                        // Show waiting text.
                        showMessage(this.waitingText);
                        showBar(0);
                        break;
                    case MODE_RULES:
                        // Hide progress bar.
                        hideBar();

                        // Show the request's response text.
                        showMessage(this.tournaments.text);
                        showBar(1);

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(leftSoftKey);
                        return;
                    case MODE_REGISTERED:
                        // Hide progress bar.
                        hideBar();

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(leftSoftKey);

                        showMessage(this.game.midlet.getResources().getString(145));
                        showBar(2);
                        return;
                    case MODE_UNREGISTERED:
                        // Hide progress bar.
                        hideBar();

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(leftSoftKey);

                        showMessage(this.errorPrefix + "\n" + (this.tournament.isFinished ? this.registeredText : this.unregisteredText));
                        showBar(2);
                        
                        return;
                    case MODE_GAME:
                        // Show waiting text and animation.
                        showMessage(this.game.midlet.getResources().getString(52));
                        showBar(0);

                        // Active menu and change options view.
                        activateMenu(true);                        
                        activateMenu(false);
                        rightMenu.addItem(this.cmdBack);

                        return;
                    case MODE_REGISTERING:
                        // Active menu and change options view.
                        activateMenu(true);
                        leftMenu.addItem(this.cmdGameWait);

                        // Hide progress bar.
                        hideBar();

                        // Show tournament summary.
                        showMessage(this.tournaments.getState().summary);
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
     * @return label for next state
     */
    protected final String labelFor(final int action) {

        try {
            switch (action) {
                case -2: // Returns to the previous screen.
                    if (this.mode != MODE_RULES && this.mode != MODE_REGISTERING && this.mode != MODE_UNREGISTERED && this.mode != MODE_REGISTERED) {
                        break;
                    }
                    this.setMode(MODE_MAIN);
                    return null;
                case -3:
                    this.state = STATE_REGISTER;
                    this.setMode(MODE_WAITING);
                    this.game.model.requests.requestRegister();
                    return null;
                case -4: // Join the running tournament.
                    this.setMode(MODE_GAME);
                    this.game.model.requests.requestTable();
                    return null;
                case -6: // Refresh View with Change Tab.
                    this.refreshView();
                    return null;
                case -7:
                    this.state = TOURNAMENTS_REGISTER;
                    this.setMode(MODE_WAITING);
                    this.game.model.requests.requestUnregister();
                    return null;
                case -9: // Show players table item.
                    this.playersList.setVisible(true);                    
                    this.filterToggle.setVisible(!this.tournaments.complete);
                    
                    this.roundsList.setVisible(false);
                    this.infoLabel.setVisible(false);

                    // Show players tab.
                    if (this.tournaments.getItems(false) == null) {
                        this.state = STATE_GET;
                        this.setMode(MODE_WAITING);
                    }

                    // Set players label text.
                    this.panel.items[ITEM_TAB].setTitle(this.showPlayersText);

                    // Accept scroll on list.
                    this.panel.items[ITEM_TAB].selectById(this.playersList.id);
                    return null;
                case -8: // Show the tables grid.
                    // Show table.
                    this.playersList.setVisible(false);                    
                    this.filterToggle.setVisible(false);

                    // Show tables grid.
                    this.roundsList.setVisible(true);
                    this.infoLabel.setVisible(true);

                    // Show tables tab.
                    if (this.tournaments.getEntries() == null) {
                        this.state = STATE_CHECK;
                        this.setMode(MODE_WAITING);
                    }

                    // Set tournament tables label.
                    this.panel.items[ITEM_TAB].setTitle(this.showRoundsText);

                    // When has rows on table.
                    if (this.roundsList.rowCount > 0) {
                        // Accept scroll on the tables grid.
                        this.panel.items[ITEM_TAB].selectById(this.roundsList.id);
                    } else {
                        // Do not accept scroll.
                        this.panel.items[ITEM_TAB].selectById(-1);
                    }

                    return null;
                case -10: // Show the whole players list.
                    // Hide the button.
                    this.filterToggle.setVisible(false);
                    this.panel.getSelectedItem().setSelectedIndex(0);

                    // Ask for the whole players list.
                    this.tournaments.getItems(true);

                    this.state = STATE_FILTER;
                    this.setMode(MODE_WAITING);
                    return null;
                case -11: // Show the names of the players at the selected table.
                	
                    final Listing[] entries = this.tournaments.getEntries();
                    final int selectedRow;
                    
                    // Check selected row.
                    if ( ( selectedRow = this.roundsList.getSelectedRow() ) == -1) {
                    	
                        this.infoLabel.setText("");
                        return null;
                        
                    }

                    final StringBuffer buffer = new StringBuffer();

                    for (int i = 0; i < entries[selectedRow].files.length; i++) {
                        buffer.append(entries[selectedRow].files[i].name);
                        buffer.append(' ');
                    }

                    this.infoLabel.setText(buffer.toString());
                    return null;
                case -12: // Show tournament summary before registering.
                	
                	this.setMode(MODE_REGISTERING);
                    
                    return null;
                case -13: // Watch the selected table.
                    this.setMode(MODE_GAME);

                    final int round = this.roundsList.getSelectedRow();
                    this.tournaments.index = round;

                    final Listing[] roundEntries;

                    if ((roundEntries = this.tournaments.getEntries()) != null) {
                        this.tournaments.tableId = roundEntries[round].version;
                    } else {
                        this.tournaments.tableId = -1L;
                    }

                    this.tournaments.addFlag((byte) 8);
                    
                    return null;
                case -14: //..Close..
                    if (this.mode == MODE_WAITING) {
                        return "tournaments";
                    } else {
                        // Back to login screen.
                        this.game.commandQueue.addTask(new DisconnectTask());

                        return "login";
                    }
                default:
                    return null;
            }
            
            return "tournaments";
        } catch (final Throwable throwable) {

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
        int location = 0;

        try {

            // Server disconnect.
            if (!this.game.model.connection.connected) {
                return "disconnected";
            } 
           
            location = 1;
            switch (this.mode) {
                case MODE_MAIN:
                    // Box list.
                	location = 6;
                    switch (this.panel.selectedIndex) {
                        case TAB_INFO: {

                            // Get selected tournament.
                            final GameInfo info = this.tournaments.getState();

                            location = 7;
                            if ( info != null && this.tournament != info) {

                                location = 8;
                                // Update Tournament Info.
                                this.tournament = info;

                                // Clean tournaments data.
                                this.rounds = null;
                                this.players = null;

                                // Update tournament information view.
                                this.refreshView();

                                location = 9;
                                if ( this.tournaments.notified) {
                                    location = 10;
                                    this.tournaments.requestTable();

                                    this.setMode(MODE_GAME);
                                }
                            }

                            break;
                        }
                        case TAB_PLAYERS:

                            location = 11;
                            
                            // Tables grid shown.
                            if (this.roundsList.visible) {

                                location = 12;
                                if (this.tournament.participant && this.tournament.myTableId != -1) {

                                    location = 13;
                                    // Offer the players list.
                                    if (leftMenu.itemAt( 0 ) == null ||
                                            leftMenu.itemAt(  0  ).getAction() != -9 ) {

                                        location = 14;
                                        activateMenu(true);
                                        leftMenu.addItem(this.cmdRounds);
                                    }
                                } else {
                                    location = 15;

                                    if (this.roundsList.focused) {

                                        if (this.tournament.state.equals("COMPLETED")) {
                                            activateMenu(true);
                                        } else {
                                            location = 16;

                                            if ( this.roundsList.getSelectedRow() != -1) {

                                                if ( leftMenu.itemAt( 0  ) == null ||
                                                        leftMenu.itemAt( 0  ).getAction() != -13 ) {

                                                    location = 17;
                                                    activateMenu(true);
                                                    leftMenu.addItem(this.cmdRoundsView);
                                                }

                                            }
                                        }
                                    } else {
                                        location = 18;
                                        if ( leftMenu.itemAt( 0 ) == null ||
                                                leftMenu.itemAt( 0 ).getAction() != -9 ) {

                                            location = 19;
                                            activateMenu(true);
                                            leftMenu.addItem(this.cmdRounds);
                                        }
                                    }
                                }

                                // Gets and fills tournament tables.
                                final Listing[] entries;
                                
                                location = 20;
                                if ( ( entries = this.tournaments.getEntries() ) != null &&
                                     entries != this.rounds ) {
                                	
                                	location = 21;
                                	// Update tables display.
                                    this.rounds = entries;
                                    this.fillRounds();
                                }
                                
                                break;
                            }

                            // Show Players Table Item.
                            location = 22;

                            if ( leftMenu.itemAt(0) == null || leftMenu.itemAt( 0 ).getAction() != -8) {

                                activateMenu(true);
                                leftMenu.addItem( cmdPlayers );
                            }

                            // Gets and fills tournament data.
                            final NamedRange[] players;

                            // Update players data.
                            location = 23;
                            if ( ( players = this.tournaments.getItems(!this.filterToggle.visible) ) != null &&
                                    ( players != this.players ) ) {

                                location = 24;
                                this.players = players;
                                this.fillPlayers();
                            }
                            break;
                        case TAB_POINTS:
                        	
                            // Gets and shows level details.
                            location = 25;
                            final Details detail;
                            
                            if ( ( detail = this.tournaments.fetchDetails(false) ) != null && detail != this.detail ) {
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
                case MODE_WAITING:

                    location = 29;

                    // Updates screen mode depending of the pending request.
                    switch ( this.state ) {

                        // Get players data.
                        case STATE_GET:

                            if ( this.tournaments.getItems( false ) != null ) {
                                this.setMode(MODE_MAIN);
                            }
                            break;

                        // Get the whole players list.
                        case STATE_FILTER:

                            if ( this.tournaments.getItems( true ) != null ) {
                                this.setMode(MODE_MAIN);
                            }
                            break;

                        // Get tables data.
                        case STATE_CHECK:

                            if ( this.tournaments.getEntries() != null )
                                this.setMode(MODE_MAIN);
                            break;

                        // Show level details.
                        case TOURNAMENTS_GET_POINTS:

                            location = 30;
                            final Details detail;

                            if ( ( detail = this.tournaments.fetchDetails(false)) != null) {
                                // Set points details.
                                this.detail = detail;
                                this.setMode(MODE_MAIN);
                            }
                            break;

                        case TOURNAMENTS_REGISTER:
                        case STATE_REGISTER:

                            location = 31;
                            // Wait for the response.
                            if (!this.tournaments.hasFlags()) {

                                // Show response text.
                                if (this.tournaments.text != null) {
                                    this.setMode(MODE_RULES);
                                } else {
                                    if (this.state == STATE_REGISTER) {
                                        this.setMode(MODE_UNREGISTERED);
                                    } else {
                                        this.setMode(MODE_REGISTERED);
                                    }
                                }
                            }
                            break;

                        // Load tournament.
                        case STATE_TOURNAMENT:

                            // Check tournament state.
                            if (!this.tournaments.hasFlags()) {

                                location = 32;
                                if ( this.tournaments.getState() != null) {

                                    // Set tournament info.
                                    this.tournament = this.tournaments.getState();

                                    if (!this.tournament.isFinished) {

                                        final ImageBox box = (ImageBox) this.game.components.findItemById(510);
                                        box.setModeByName(this.game.midlet.getResources().getString(58));
                                    }

                                    // If completed get players and details.
                                    if ( this.tournament.state.equals("COMPLETED") ) {

                                        if ( this.tournaments.getItems( false ) != null &&
                                                this.tournaments.fetchDetails(false) != null ) {

                                            this.setMode(MODE_MAIN);

                                        } else {

                                            this.state = TOURNAMENTS_GET_POINTS;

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
                case MODE_GAME:

                    // Waits for the table.
                    if (!this.tournaments.hasFlags()) {

                        location = 2;
                        if ( this.tournaments.table != null) {

                            return "game";

                        } else {

                            this.setMode(MODE_RULES);

                        }
                    }
                    break;
                case MODE_UNREGISTERED:

                    location = 3;
                    this.tournaments.getState();

                    location = 4;
                    if ( this.tournaments.notified) {

                        location = 5;
                        this.tournaments.requestTable();

                        // Wait for the game.
                        this.setMode(MODE_GAME);

                    }
                    break;
                case 3:

                    // Checks responds has arrived.
                    location = 27;
                    if (!this.tournaments.hasFlags()) {

                        location = 28;
                        if (this.tournaments.text == null) {

                            this.setMode(MODE_UNREGISTERED);

                        } else {

                            this.setMode(MODE_RULES);

                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            CrashReport.errorText = throwable.toString();
            CrashReport.errorPlace = new StringBuffer().append("doTick ").append(location).append(' ').append(this.mode).append(' ').append(this.state).toString();
            CrashReport.buildReport();
        }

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
