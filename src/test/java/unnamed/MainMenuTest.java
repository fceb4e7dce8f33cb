/*
 * Runs main-menu flows against the local server process in name order, so state carries over: the
 * first test logs in, and the last one ends on the login screen after a server shutdown. Timeouts
 * such as the balance refresh and the keepalive are forced by backdating private time fields
 * through reflection instead of waiting them out. Expectations are met in the server's log or in
 * captured standard output.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.fenbeza.platform.MoPoMIDlet;

/** Jobs 8, 15, 16, 18, 20 and 21: the main menu, portal pages, invite a friend, shutdown, crash report, keepalive. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.captureOut();
        Harness.startServer();
        Harness.startMidlet();
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    /**
     * Needs a PortalScreen as the current screen and looks the id up in that screen's private
     * form.
     */
    static Component onPage(int id) throws Exception {
        return ((FormPanel) Harness.field(PortalScreen.class, Harness.game.currentScreen, "form")).findById(id);
    }

    @Test
    public void a_crashReportIsKeptAndSentAfterLogIn() throws Exception {
        final StateScreen login = Harness.game.currentScreen;
        // A screen that reports the state login and whose nextState puts the real login screen
        // back before throwing; the loop is expected to keep that failure in the BUGREPORT record.
        Harness.game.currentScreen = new StateScreen() {
            public String getStateName() { return "login"; }
            public void enter() { }
            public void exit(String title) { }
            public String nextState() { Harness.game.currentScreen = login; throw new IllegalStateException("boom"); }
            public void handleKey(int index) { }
            public void handlePointer(int width, int height) { }
            public void handleDrag(int red, int green, int blue) { }
        };
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                byte[] report = Harness.midlet.loadRecord("BUGREPORT");
                return report != null && new String(report).indexOf("boom") >= 0;
            }
        }, 5000, "the report in RMS");
        // The kept report must reach the server once the user logs in; the server logs it as
        // 'crash report: CLIENT'.
        Harness.logIn("demo", "demo1234");
        Harness.waitState("mainmenu", 15000);
        Harness.waitServer("crash report: CLIENT", 0);
    }

    @Test
    public void a_crashReportLeftInTheIndexIsEmptiedAtTheNextLoad() throws Exception {
        RecordStorage store = new RecordStorage();
        // An index entry written by hand: the key with writeUTF, then the id of a 10-byte body
        // record.
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(entry);
        out.writeUTF("BUGREPORT");
        int bodyId = store.bodies.addRecord("old report".getBytes(), 0, 10);
        out.writeInt(bodyId);
        int indexId = store.index.addRecord(entry.toByteArray(), 0, entry.size());
        try {
            RecordStorage loaded = new RecordStorage(); // as the next start loads the store
            // The load must empty the body, and every key held by the running MIDlet's storage
            // must still be found.
            assertEquals(0, store.bodies.getRecordSize(bodyId));
            java.util.Enumeration keys = ((RecordStorage) Harness.field(MoPoMIDlet.class, Harness.midlet, "storage")).records.keys();
            while (keys.hasMoreElements()) {
                assertTrue(loaded.records.containsKey(keys.nextElement())); // the emptied entry stops no other key
            }
        } finally {
            // Both records are removed even when an assertion fails.
            store.index.deleteRecord(indexId);
            store.bodies.deleteRecord(bodyId);
        }
    }

    @Test
    public void b_mainMenuShowsNameBalancesAndBlinksNotices() throws Exception {
        assertEquals("demo", ((LabelItem) Harness.find(183)).getText());
        final Session account = Harness.game.model.account;
        // Sums available and in-use, so the totals hold however the funds are split between them.
        assertEquals(1000000L, account.credits.available + account.credits.inUse);
        assertEquals(5000L, account.balance.available + account.balance.inUse);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return account.hasNotice;
            }
        }, 5000, "the notice flag");
        final Component notice = Harness.find(193);
        // A blink counts as any change of visibility from the value first seen, within 3 s.
        final boolean shown = notice.visible;
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return notice.visible != shown;
            }
        }, 3000, "the notice button to blink");
        // Zero credits and a lastRefresh 61 s old must bring a refresh that restores 1000000.
        account.credits.available = 0;
        Harness.field(MainMenuState.class, null, "lastRefresh");
        java.lang.reflect.Field f = MainMenuState.class.getDeclaredField("lastRefresh");
        f.setAccessible(true);
        f.setLong(null, System.currentTimeMillis() - 61000L);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return Harness.game.model.account.credits.available == 1000000L;
            }
        }, 5000, "the balances refreshed");
    }

    @Test
    public void b_noticesPageClosesToAMenuTheKeysMove() throws Exception {
        // Component 194 opens the portal, and visiting it must clear the notice flag; back on the
        // main menu, DOWN must move focus from the first button to 176.
        Harness.fire(194);
        Harness.waitState("portal", 5000);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !Harness.game.model.account.hasNotice;
            }
        }, 10000, "the notice flags cleared");
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitState("mainmenu", 10000);
        Harness.keys(Harness.DOWN);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return ((GameScreen) Harness.game.currentScreen).focusedWidget.id == 176;
            }
        }, 5000, "the focus to move down from the first button");
    }

    @Test
    public void c_portalPageFormIsSubmittedAndClosed() throws Exception {
        // Component 179 opens a page, which counts as ready once component 21 is an EditBox. FIRE
        // opens the native form, 250 is entered, then DOWN, FIRE submits.
        Harness.fire(179);
        Harness.waitState("portal", 5000);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() throws Exception {
                return onPage(21) instanceof EditBox;
            }
        }, 10000, "the cashier page");
        Harness.keys(Harness.FIRE);
        Harness.form("okCommand", "250");
        Harness.keys(Harness.DOWN, Harness.FIRE);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() throws Exception {
                Component c = onPage(4);
                return c instanceof LabelItem && "Added 250 play chips".equals(((LabelItem) c).getText());
            }
        }, 10000, "the answer to the form");

        // 1025000 is the earlier total of 1000000 plus 25000.
        assertEquals(1025000L, Harness.game.model.account.credits.available + Harness.game.model.account.credits.inUse);
        // An image named stub_logo must arrive with the page and be held by the ResourceManager.
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return ResourceManager.getInstance().getRawData("stub_logo") != null;
            }
        }, 5000, "the pushed image");
        Harness.keys(Harness.DOWN, Harness.RIGHT_SOFT);
        Harness.waitState("mainmenu", 10000);
    }

    @Test
    public void d_inviteSendsTheReferralIdBySms() throws Exception {
        Harness.fire(182);
        // The number goes into the form's first field; the SMS text must carry the account's
        // referral id.
        Harness.form("sendCommand", "5550123");
        String ref = Harness.game.model.account.getReferralId();
        Harness.waitOut("SMS to 5550123: Join me at MoPo poker! My invitation code: " + ref);
        Harness.waitState("mainmenu", 1000);
    }

    @Test
    public void e_keepalivePingAndPongBothWays() throws Exception {
        // The search for the pong starts after the ping's line.
        int at = Harness.waitServer("-> 47 ping", 0);
        Harness.waitServer("<- 48 pong", at);
        Harness.field(EventQueue.class, Harness.game.commandQueue, "lastReceiveTime");
        java.lang.reflect.Field f = EventQueue.class.getDeclaredField("lastReceiveTime");
        f.setAccessible(true);
        // A lastReceiveTime 16 s old passes the 15 s idle limit, so a ping must follow. The pong
        // search then starts at the ping's own line, one before the returned count, and
        // awaitingPong must clear.
        f.setLong(Harness.game.commandQueue, System.currentTimeMillis() - 16000L);
        at = Harness.waitServer("<- 47 ping", 0);
        Harness.waitServer("-> 48 pong", at - 1);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !Harness.game.model.connection.awaitingPong;
            }
        }, 5000, "the pong");
    }

    @Test
    public void f_serverShutdownShowsTheMessageAndExitLeadsToLogin() throws Exception {
        // The server command 'shutdown Back soon' must bring the shutdown state with message 164;
        // right soft returns to login and the connection drops.
        Harness.serverCommand("shutdown Back soon");
        Harness.waitState("shutdown", 10000);
        assertEquals(Harness.midlet.getResources().getString(164), GameScreen.messageList.getText());
        Harness.keys(Harness.RIGHT_SOFT);
        Harness.waitState("login", 5000);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !Harness.game.model.connection.connected;
            }
        }, 5000, "the disconnect");
    }
}
