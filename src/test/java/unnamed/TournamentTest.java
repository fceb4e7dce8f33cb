/*
 * Drives the running program against a live test server: it logs in, opens the tournament list and
 * changes its filter, registers and unregisters for a tournament, then follows a start notice to
 * its table and a move. The tests run in name order and share one logged-in session, so each
 * starts where the previous one left the screens and the request state. Test b expects the list
 * screen that a leaves. The server is started before the midlet and stopped after the last test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 11, 12 and 13: the tournament list, a tournament's details with register and unregister, the start notice and its table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TournamentTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startMidlet();
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    /**
     * Reads the RequestController from the game's model on every call, so a wait condition always
     * sees the current one.
     */
    static RequestController requests() {
        return Harness.game.model.requests;
    }

    @Test
    public void a_listShowsTheRowsAndKeepsTheFilter() throws Exception {
        Harness.logIn("demo", "demo1234");
        Harness.waitState("mainmenu", 15000);
        Harness.fire(177);
        Harness.waitState("tournaments", 10000);
        // The rows come from the server asynchronously, so the wait below polls the grid's row
        // count instead of reading it once.
        final DataGrid all = (DataGrid) ((ItemPanel) Harness.find(507)).items[0].childAt(0);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return all.rowCount > 0;
            }
        }, 15000, "the tournament rows");
        // The grid holds exactly one row for each cached item of the first list.
        assertEquals(requests().cachedItems[0].length, all.rowCount);
        // The filter is kept so the change made through the left soft menu, from its first entry,
        // can be proven. The wait below polls until the FILTR record exists.
        byte filter = Harness.game.model.settings.filter;
        Harness.menu(Harness.LEFT_SOFT, 0);
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                byte[] saved = Harness.midlet.loadRecord("FILTR");
                return saved != null;
            }
        }, 5000, "the filter kept in RMS");
        assertTrue(Harness.game.model.settings.filter != filter);
        // The first byte of the FILTR record must equal the filter now in the settings.
        assertEquals(Harness.game.model.settings.filter, Harness.midlet.loadRecord("FILTR")[0]);
    }

    @Test
    public void b_detailsRegisterAndUnregister() throws Exception {
        final DataGrid all = (DataGrid) ((ItemPanel) Harness.find(507)).items[0].childAt(0);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // The list counts as back once its cached items exist, the grid shows all of them,
                // and the left menu has five entries again.
                return requests().cachedItems[0] != null && all.rowCount == requests().cachedItems[0].length
                        && GameScreen.leftMenu.items.size() == 5;
            }
        }, 15000, "the list again");
        // Finds the first cached tournament whose state key is REGISTERING. The server must list
        // at least one, or the index runs past the array.
        int row = 0;
        while (!"REGISTERING".equals(requests().cachedItems[0][row].stateKey)) row++;
        ((GameScreen) Harness.game.currentScreen).setFocus(Harness.find(507));
        // With no selection yet, one DOWN selects the first row. The loop then presses DOWN once
        // per row up to the target; from row 0 to row 2 that is two presses.
        if (((Integer) Harness.field(ExpandableMenu.class, ((ItemPanel) Harness.find(507)).items[0], "selectedIndex")).intValue() == -1) Harness.keys(Harness.DOWN);
        for (int i = all.getSelectedRow(); i < row; i++) Harness.keys(Harness.DOWN);
        Harness.keys(Harness.FIRE);
        Harness.waitState("tournament", 10000);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return requests().currentState != null && Harness.indexOf(GameScreen.leftMenu, -12) >= 0;
            }
        }, 15000, "the info and the register command");
        // The label found by id 519 must contain the tournament name the requests hold.
        assertTrue(((LabelItem) Harness.find(519)).getText().indexOf(requests().name) >= 0);
        Harness.keys(Harness.RIGHT);
        // Each RIGHT moves one tab, and the server log must show the request for that tab.
        Harness.waitServer("tournament players", 0);
        Harness.keys(Harness.RIGHT);
        Harness.waitServer("tournament details", 0);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return requests().details != null && ((TextArea) ((ItemPanel) Harness.find(511)).items[2].childAt(0)).getText().indexOf("Freeroll") >= 0;
            }
        }, 10000, "the levels and details");
        Harness.keys(Harness.LEFT, Harness.LEFT);
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -12);
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -3);
        // waitServer returns a position in the server log. Passing it to later waits makes them
        // match only newer lines, so the "registered demo" awaited at the end cannot be this one.
        int at = Harness.waitServer("registered demo", 0);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return GameScreen.messageList.getText().startsWith(Harness.midlet.getResources().getString(144));
            }
        }, 10000, "registered");
        Harness.keys(Harness.RIGHT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return Harness.indexOf(GameScreen.leftMenu, -7) >= 0 || Harness.indexOf(GameScreen.rightMenu, -7) >= 0;
            }
        }, 15000, "the unregister command");
        // The unregister command can appear in either soft menu. The same menu that holds it is
        // opened and searched.
        Harness.choose(Harness.indexOf(GameScreen.leftMenu, -7) >= 0 ? Harness.LEFT_SOFT : Harness.RIGHT_SOFT,
                Harness.indexOf(GameScreen.leftMenu, -7) >= 0 ? GameScreen.leftMenu : GameScreen.rightMenu, -7);
        at = Harness.waitServer("unregistered demo", at);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // This message must equal resource 145 exactly, while the registered message above
                // only has to start with resource 144.
                return Harness.midlet.getResources().getString(145).equals(GameScreen.messageList.getText());
            }
        }, 10000, "unregistered");
        Harness.keys(Harness.RIGHT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return Harness.indexOf(GameScreen.leftMenu, -12) >= 0;
            }
        }, 15000, "the register command again");
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -12);
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -3);
        // Registers again, so demo is left registered when test c runs.
        Harness.waitServer("registered demo", at);
    }

    @Test
    public void c_startNoticeJoinsTheTournamentTableAndItsMove() throws Exception {
        Harness.serverCommand("tour");
        Harness.waitState("tour-start", 15000);
        final long first = requests().pendingTournamentId;
        Harness.serverCommand("tour");
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                GameInfo info = requests().pendingState;
                // The second notice counts as handled only when the pending id has changed and the
                // pending info carries that same game id.
                return requests().pendingTournamentId != first && info != null && info.gameId == requests().pendingTournamentId;
            }
        }, 15000, "the info of the second notice's tournament");
        final long latest = requests().pendingTournamentId;
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitState("game", 15000);
        // Joining from the start notice uses the latest notice's tournament, not the first one.
        assertEquals(latest, requests().tournamentId);
        final PokerHand table = requests().table;
        assertNotNull(table);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // The test waits up to a minute until the hero has a seat and an action request.
                return table.heroSeat != -1 && table.actionRequest != null;
            }
        }, 60000, "the hero's turn at the tournament table");
        Harness.serverCommand("move");
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // After the move a different table object replaces the kept one, and the state
                // stays "game".
                return requests().table != null && requests().table != table;
            }
        }, 60000, "the move to another table");
        assertEquals("game", Harness.state());
    }
}
