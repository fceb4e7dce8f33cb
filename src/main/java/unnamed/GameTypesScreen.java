/*
 * onShow finds the grids and labels by id, keeps the original title and hint so they can be
 * restored, filters the cached stakes to the current currency and fills the stakes grid. setState
 * then switches menus, visibility and focus between the three modes. handleEvent turns grid and
 * soft-key commands into mode changes or a join request. getNextState is consulted for the next
 * screen: it reports a lost connection, refreshes the table list in mode 1, and moves to "game"
 * once the cache holds a current table in mode 2.
 */
package unnamed;

/*
 * "gametypes": the cash lobby. The stakes of the money kind chosen in the main menu (type 4), then
 * the tables of a stake (65, or in the real-money lobby the 66 list of its limit kind), re-polled while shown.
 * A table picked is entered (8) and opens "game".
 */
public final class GameTypesScreen extends GameScreen {
    /**
     * Stays -1 until onShow calls setState; it also indexes menus, so it must be 0, 1 or 2 there.
     */
    private int state = -1;              // 0 stakes, 1 tables of a stake, 2 entering a table
    private DataGrid stakesGrid;
    private DataGrid tablesGrid;
    private LabelItem titleLabel;
    private String title;
    private TextArea hintLabel;       // the hint, then the players of the chosen table
    private String hint;
    private Stakes[] stakes;        // the rows of stakesGrid
    private ResultTable tables;
    private TableRow[] rows;             // the rows given to tables
    private TableRow[] kindRows;         // the 66 list rows was taken from
    /**
     * One menu set per mode. Modes 0 and 1 share the select command. Mode 2 has only a command
     * that sends -3, which returns to the table list.
     */
    private final MenuCommand[][][] menus;

    public GameTypesScreen(GameStateController controller) {
        super(controller, "gametypes");
        ScreenLoader loader = controller.midlet.getResources();
        // Action -6 is forwarded by handleEvent as key 8 to the focused widget.
        MenuCommand select = new MenuCommand().setTextAndAction(loader.getString(51), -6);
        this.menus = new MenuCommand[][][] {
            { { select }, { leftSoftKey } },
            { { select }, { leftSoftKey } },
            { new MenuCommand[0], { new MenuCommand().setTextAndAction(loader.getString(199), -3) } }
        };
    }

    protected final void onShow() {
        ComponentList items = this.game.components;
        DataCache cache = this.game.model.cache;
        this.stakesGrid = (DataGrid) items.findItemById(530);
        this.titleLabel = (LabelItem) items.findItemById(531);
        this.tablesGrid = (DataGrid) items.findItemById(533);
        this.title = this.titleLabel.getText();
        this.hintLabel = (TextArea) items.findItemById(532);
        this.hint = this.hintLabel.getText();
        // Grid event 3 becomes command -4 (pick the row) in both grids. On the tables grid, 6
        // becomes -8 and 11 becomes -9.
        this.stakesGrid.putMapping(3, -4);
        this.tablesGrid.putMapping(3, -4);
        this.tablesGrid.putMapping(6, -8);
        this.tablesGrid.putMapping(11, -9);

        // the stakes of the chosen money kind
        Stakes[] rooms = cache.stakes;
        // Two passes size the array exactly. With five cached stakes of which two use the current
        // currency, the first pass counts 2 and the second copies those two in cache order.
        int count = 0;
        for (int i = 0; i < rooms.length; i++) {
            if (rooms[i].currency == cache.currency) {
                count++;
            }
        }
        this.stakes = new Stakes[count];
        count = 0;
        for (int i = 0; i < rooms.length; i++) {
            if (rooms[i].currency == cache.currency) {
                this.stakes[count++] = rooms[i];
            }
        }
        TextFont font = ResourceManager.getInstance().getFont("white");
        // The grid is rebuilt between updating = true and endBatch.
        this.stakesGrid.updating = true;
        this.stakesGrid.clearRows();
        for (int i = 0; i < this.stakes.length; i++) {
            Stakes stake = this.stakes[i];
            Selectable[] cells = new Selectable[this.stakesGrid.cells.length];
            for (int c = 0; c < cells.length; c++) {
                cells[c] = new LabelDrawer(font, "", this.stakesGrid.padding);
            }
            ((LabelDrawer) cells[0]).text = stake.describe();
            this.stakesGrid.addRow(cells);
        }
        this.stakesGrid.selectRow(0);
        this.stakesGrid.endBatch();

        // The table list is built over every cached stake, not only the filtered ones.
        this.tables = new ResultTable(this.tablesGrid, this.hintLabel, font, rooms);
        // When a stake is still set in the cache from an earlier visit, the screen reopens
        // directly on its tables.
        setState(cache.currentStakes != null ? 1 : 0);
    }

    private void setState(int newState) {
        this.state = newState;
        setMenuItems(this.menus[this.state]);
        switch (this.state) {
        case 0:
            hideBar();
            this.tablesGrid.setVisible(false);
            this.stakesGrid.setVisible(true);
            this.titleLabel.setText(this.title);
            this.hintLabel.setText(this.hint);
            setFocus(this.stakesGrid);
            break;
        case 1:
            hideBar();
            this.stakesGrid.setVisible(false);
            this.tablesGrid.setVisible(true);
            // Mode 1 requires currentStakes to be non-null; command -2 clears it only after
            // leaving this mode.
            this.titleLabel.setText(this.game.model.cache.currentStakes.describe());
            setFocus(this.tablesGrid);
            break;
        case 2:
            showMessage(this.game.midlet.getResources().getString(52));
            showBar(0);
            break;
        }
    }

    protected final String handleEvent(int command) {
        DataCache cache = this.game.model.cache;
        switch (command) {
        // Back from the tables returns to the stakes; back from the stakes or from the joining
        // mode leaves for the main menu.
        case -2:
            if (this.state == 1) {
                cache.currentStakes = null;
                setState(0);
                break;
            }
            return "mainmenu";
        case -3:
            setState(1);
            break;
        case -4:
            if (this.state == 0) {
                int row = this.stakesGrid.getSelectedRow();
                // The range check covers an empty grid, whose selected row can be -1.
                if (row >= 0 && row < this.stakes.length) {
                    cache.currentStakes = this.stakes[row];
                    // Clearing rows and kindRows forces the next poll to fill the grid for the new
                    // stake, even if the cache returns the same list object as before.
                    this.tablesGrid.clearRows();
                    this.tables = new ResultTable(this.tablesGrid, this.hintLabel, ResourceManager.getInstance().getFont("white"), cache.stakes);
                    this.rows = null;
                    this.kindRows = null;
                    setState(1);
                }
            } else if (this.state == 1 && this.rows != null && this.tablesGrid.getSelectedRow() != -1) {
                // Mode 2 then waits in getNextState until the cache holds the joined table.
                cache.joinTable(this.tables.getSelectedId());
                setState(2);
            }
            break;
        case -6:
            this.focusedWidget.onKeyPressed(8);
            break;
        case -8:
            // Refresh and sort are ignored until the first rows have arrived.
            if (this.rows != null) {
                this.tables.updateStatus();
            }
            break;
        case -9:
            if (this.rows != null) {
                this.tables.sortRows();
                this.tables.fillTable();
            }
            break;
        }
        return null;
    }

    protected final void handleAction(int key) {
    }

    protected final String getNextState() {
        // A lost connection takes precedence over every mode.
        if (!this.game.model.connection.connected) {
            return "disconnected";
        }
        DataCache cache = this.game.model.cache;
        switch (this.state) {
        case 1:
            TableRow[] fresh;
            // For currency 0 the cache keeps tables per stake. Other currencies keep one list per
            // limit kind, which is then filtered by stake.
            if (cache.currency == 0) {
                fresh = cache.getTables(cache.currentStakes.id);
            } else {
                fresh = realMoneyRows(cache, cache.currentStakes);
            }
            // rows is replaced only when setRows returns true, and a non-null rows is what enables
            // joining, refreshing and sorting.
            if (fresh != null && this.tables.setRows(fresh)) {
                this.rows = fresh;
            }
            break;
        case 2:
            if (cache.currentTable != null) {
                return "game";
            }
            break;
        }
        return null;
    }

    // the rows of one stake out of its limit kind's real-money list (66); null while that list is unchanged
    private TableRow[] realMoneyRows(DataCache cache, Stakes stake) {
        TableRow[] list = cache.getTablesByLimit(stake.limit);
        // The check is by object identity. If the cache returns the same array as last time, null
        // tells getNextState to keep the current rows.
        if (list == this.kindRows || list == null) {
            return null;
        }
        this.kindRows = list;
        // The same count-then-copy filter as the stakes list. A limit list of six tables with two
        // on this stake yields an array of two.
        int count = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i].stakesId == stake.id) {
                count++;
            }
        }
        TableRow[] result = new TableRow[count];
        count = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i].stakesId == stake.id) {
                result[count++] = list[i];
            }
        }
        return result;
    }
}
