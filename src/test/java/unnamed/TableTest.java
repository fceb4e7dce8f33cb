/*
 * Runs the MIDlet against a live test server in name order, so each test continues from where the
 * previous one left the shared game. a_ logs in and opens a cash table from the lobby, and b_
 * takes a seat and plays until every betting action has been used and a showdown seen. c_ adds
 * chips, sits out and back, stands up and leaves. Each step waits, with a timeout, on the
 * program's model (the current hand, the hero's seat) or on server or captured console output.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 9 and 10: the cash lobby, and playing hands at the table it opens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableTest {

    @BeforeClass
    public static void start() throws Exception {
        // Output is captured before the MIDlet starts, so b_'s waitOut can find the backlight
        // line.
        Harness.captureOut();
        Harness.startServer();
        Harness.startMidlet();
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    /**
     * Null until a_ has opened a table.
     */
    static PokerHand hand() {
        return Harness.game.model.cache.currentTable;
    }

    @Test
    public void a_cashLobbyOpensATable() throws Exception {
        Harness.logIn("demo", "demo1234");
        Harness.waitState("mainmenu", 15000);
        Harness.fire(175);
        Harness.waitState("gametypes", 10000);
        // The stakes grid is filled from the server, so FIRE waits until it has rows.
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return ((DataGrid) Harness.find(530)).rowCount > 0;
            }
        }, 10000, "the stakes");
        Harness.keys(Harness.FIRE);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                DataGrid tables = (DataGrid) Harness.find(533);
                // A selected row is required because FIRE opens the table of that row.
                return tables.visible && tables.rowCount > 0 && tables.getSelectedRow() != -1;
            }
        }, 15000, "the tables of the stake");
        Harness.keys(Harness.FIRE);
        Harness.waitState("game", 15000);
        assertNotNull(hand());
    }

    @Test
    public void b_sitAndPlayHands() throws Exception {
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -20);
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // Both checks are needed: a seat index can be set before its players entry.
                return hand().heroSeat != -1 && hand().players[hand().heroSeat] != null;
            }
        }, 15000, "the seat");
        // Bet, raise, call, check and fold as packet types; each one's right-menu action is -40
        // minus the type.
        Vector todo = new Vector();
        todo.addElement(new Integer(24));
        todo.addElement(new Integer(25));
        todo.addElement(new Integer(16));
        todo.addElement(new Integer(17));
        todo.addElement(new Integer(13));
        long end = System.currentTimeMillis() + 240000;
        boolean showdown = false;
        // Ends once every action is used and a showdown seen, or after 240 s; the asserts below
        // then report which actions remain.
        while ((!todo.isEmpty() || !showdown) && System.currentTimeMillis() < end) {
            PokerHand h = hand();
            // A showdown counts when winning cards are set and the message holds " WINS " after
            // its first character.
            if (h.winningCards != null && h.message != null && h.message.text.indexOf(" WINS ") > 0) {
                showdown = true;
            }
            if (h.actionRequest != null && GameScreen.rightMenu.items.size() > 0) {
                int pick = -1;
                for (int i = 0; i < todo.size() && pick < 0; i++) {
                    // Until a showdown has been seen, this scan skips the last entry (fold at
                    // first), so the hero tends to stay in hands long enough to reach one.
                    if (!showdown && i == todo.size() - 1) break;
                    int type = ((Integer) todo.elementAt(i)).intValue();
                    if (Harness.indexOf(GameScreen.rightMenu, -40 - type) >= 0) pick = type;
                }
                // Fallback: check (-57 is -40 - 17) when offered, else call, and fold when even
                // that is missing.
                if (pick < 0) pick = Harness.indexOf(GameScreen.rightMenu, -57) >= 0 ? 17 : 16;
                if (Harness.indexOf(GameScreen.rightMenu, -40 - pick) < 0) pick = 13;
                Harness.choose(Harness.RIGHT_SOFT, GameScreen.rightMenu, -40 - pick);
                // Removing a fallback choice that is no longer listed changes nothing.
                todo.removeElement(new Integer(pick));
                // Waiting for the request to clear keeps each turn to one choice.
                Harness.waitFor(new Harness.Condition() {
                    public boolean holds() {
                        return hand().actionRequest == null;
                    }
                }, 10000, "the action sent");
            }
            Thread.sleep(100);
        }
        assertTrue("actions left " + todo, todo.isEmpty());
        assertTrue(showdown);
        assertTrue(Harness.game.model.settings.backlightOn);
        Harness.waitOut("DeviceControl.setLights 0 100");
    }

    static PlayerEntry me() {
        // Null while the hero has no seat.
        return hand().heroSeat == -1 ? null : hand().players[hand().heroSeat];
    }

    @Test
    public void c_addAndFreeChipsSitOutAndBackStandUpAndLeave() throws Exception {
        final long stack = me().stack;
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -30);
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return me().stack > stack;
            }
        }, 15000, "the chips added");
        // The second wait starts from the position the first returns, so "-> 7" has to come after
        // "<- 30".
        int at = Harness.waitServer("<- 30", 0);
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -7);
        Harness.waitServer("-> 7", at);
        Thread.sleep(2500);
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -27);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // Status 1 is what the sit-out wait expects and the back-in wait expects to end.
                return me().status == 1;
            }
        }, 10000, "sitting out");
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -28);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return me().status != 1;
            }
        }, 10000, "back in");
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -29);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return me() == null;
            }
        }, 60000, "standing up");
        // Leaving the table returns the game to the main menu.
        Harness.choose(Harness.LEFT_SOFT, GameScreen.leftMenu, -31);
        Harness.waitState("mainmenu", 10000);
    }
}
