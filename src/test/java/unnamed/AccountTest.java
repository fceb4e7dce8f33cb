/*
 * Drives the client's account screens end to end against a server started through Harness. One
 * server and one client serve the whole class, and each test starts from the screen the previous
 * one left. This is why the NAME_ASCENDING order matters: aa runs after a, and c submits the
 * register form that b left filled in. A failure in one step can therefore carry into the tests
 * after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 2, 3, 4, 14 and 19: log in, register, recover a password, the server message, connection lost. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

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
     * Text of the shared message dialog that most checks below inspect.
     */
    static String message() {
        return GameScreen.messageList.getText();
    }

    @Test
    public void a_wrongPasswordShowsTheServersError() throws Exception {
        Harness.logIn("demo", "wrong");
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // The server's wording is matched loosely, as a case-insensitive substring, and
                // the dialog must be visible; the state must still be login afterwards.
                return GameScreen.messageList.visible && message().toLowerCase().indexOf("password") >= 0;
            }
        }, 15000, "the error");
        assertEquals("login", Harness.state());
        // FIRE is pressed on the dialog before the next attempt, here with an empty name.
        Harness.keys(Harness.FIRE);
        Harness.logIn("", "");
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return GameScreen.messageList.visible && message().toLowerCase().indexOf("name") >= 0;
            }
        }, 15000, "the empty-name error");
        Harness.keys(Harness.FIRE);
    }

    @Test
    public void aa_registrationLimitPerPhone() throws Exception {
        // Presets the stored registration counter to 5, so choosing register is refused. The
        // assertion runs without waiting, so the refusal must show at once. The counter is reset
        // to 0 at the end so that b can register.
        Harness.midlet.saveRecord("REG_COUNT", new byte[] {5});
        Harness.menu(Harness.LEFT_SOFT, 1);
        assertEquals(Harness.midlet.getResources().getString(83), message());
        assertEquals("login", Harness.state());
        Harness.keys(Harness.FIRE);
        Harness.midlet.saveRecord("REG_COUNT", new byte[] {0});
    }

    @Test
    public void b_weakPasswordWarnsAndATakenNameShowsTheServersError() throws Exception {
        Harness.menu(Harness.LEFT_SOFT, 1);
        Harness.waitState("register", 10000);
        // A password equal to the name must make component 169, the warning, visible within the
        // timeout.
        Harness.type(162, "alice");
        Harness.type(163, "alice");
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return Harness.find(169).visible;
            }
        }, 3000, "the weak-password warning");
        Harness.keys(Harness.LEFT_SOFT);
        // Submitting with the weak password shows resource string 37, checked right away.
        assertEquals(Harness.midlet.getResources().getString(37), message());
        Harness.keys(Harness.FIRE);
        // A stronger password hides the warning at once, and the next submit must bring back the
        // server's error for an existing name.
        Harness.type(163, "x7Qm2pLz");
        assertFalse(Harness.find(169).visible);
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return message().toLowerCase().indexOf("taken") >= 0;
            }
        }, 15000, "the taken-name error");
        Harness.keys(Harness.FIRE);
    }

    @Test
    public void c_registerMakesTheAccountAndLogsIn() throws Exception {
        // Still on the register form from b with the strong password typed, only a new name is
        // entered before submitting.
        Harness.type(162, "newbie");
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitState("mainmenu", 20000);
        // Registering logs the new account straight in, as the stored account name shows.
        assertEquals("newbie", Harness.game.model.account.name);
    }

    @Test
    public void d_connectionLostLeadsBackToLogin() throws Exception {
        // The server is told to drop the connection; after FIRE the client must be back at login
        // with its connected flag cleared.
        Harness.serverCommand("drop");
        Harness.waitState("disconnected", 15000);
        Harness.keys(Harness.FIRE);
        Harness.waitState("login", 5000);
        assertFalse(Harness.game.model.connection.connected);
    }

    @Test
    public void e_forgotPasswordForUnknownAndKnownNames() throws Exception {
        // Menu item 2 opens the recovery form, where field 490 takes the account name.
        Harness.menu(Harness.LEFT_SOFT, 2);
        Harness.waitState("forgot_pass", 10000);
        Harness.type(490, "nobody");
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return message().toLowerCase().indexOf("unknown") >= 0;
            }
        }, 15000, "the unknown-name error");
        // RIGHT_SOFT leaves the error, and the same field is reused for a known name.
        Harness.keys(Harness.RIGHT_SOFT);
        Harness.type(490, "demo");
        Harness.keys(Harness.LEFT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return message().equals(Harness.midlet.getResources().getString(137));
            }
        }, 15000, "new password sent");
        Harness.keys(Harness.RIGHT_SOFT);
        Harness.waitState("login", 10000);
    }

    @Test
    public void f_serverMessageOnLogIn() throws Exception {
        // A server message is queued before logging in; the test only checks that its body text
        // appears in text area 504.
        Harness.serverCommand("msg 0|http://example.com/update|A new version is out|");
        Harness.logIn("demo", "demo1234");
        Harness.waitState("server_msg", 15000);
        assertTrue(((TextArea) Harness.find(504)).getText().indexOf("A new version is out") >= 0);
    }

    @Test
    public void g_serverDownShowsItIsUnreachable() throws Exception {
        // Leaves the message screen for the main menu, then stops the server; the later login must
        // end with resource string 82 while staying on login.
        Harness.keys(Harness.RIGHT_SOFT);
        Harness.waitState("mainmenu", 10000);
        Harness.stopServer();
        Harness.waitState("disconnected", 15000);
        Harness.keys(Harness.FIRE);
        Harness.waitState("login", 5000);
        Harness.logIn("demo", "demo1234");
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return message().equals(Harness.midlet.getResources().getString(82));
            }
        }, 20000, "the server unreachable message");
        assertEquals("login", Harness.state());
    }
}
