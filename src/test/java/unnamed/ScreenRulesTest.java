package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** RegisterState's password strength rule and the next state LoginScreen picks from the login reply (type 2). */
public class ScreenRulesTest {

    /**
     * One game shared by all tests; each test moves it to the state it needs.
     */
    static GameStateController game;

    @BeforeClass
    public static void start() throws Exception {
        Harness.startMidlet();
        game = Harness.game;
        game.pauseLoop(); // the test runs the program's ticks itself, one at a time
        Thread.sleep(300);
        // Marked connected, so the login menu sends its request.
        game.model.connection.connected = true;
    }

    /** One tick of the program's loop, with a key (-1 for none). */
    static void tick(int key) {
        game.processInput(key, null, 0, 0);
    }

    static boolean weak(String name, String pass) {
        // Switches only when elsewhere, so a run of checks stays on one register screen.
        if (Harness.state() != "register") {
            game.changeState("register");
        }
        ((EditBox) Harness.find(162)).setText(name);
        EditBox box = (EditBox) Harness.find(163);
        // Emptied first, so the next setText is a change even when the same password was set last
        // time.
        box.setText("");
        box.setText(pass); // text change: event 9 -> -6 -> the strength check on the next tick
        // This tick runs the strength check.
        tick(-1);
        assertEquals("register", Harness.state());
        // 169 and 170 show together as the warning; 171 and 172 show exactly when it is hidden.
        boolean warn = Harness.find(169).visible;
        assertEquals(warn, Harness.find(170).visible);
        assertEquals(!warn, Harness.find(171).visible);
        assertEquals(!warn, Harness.find(172).visible);
        return warn;
    }

    @Test
    public void passwordWordAndUserNameVariantsAreWeak() {
        assertTrue(weak("bob", "password"));
        assertTrue(weak("bob", "PassWord"));
        assertTrue(weak("Alice", "aLiCe99"));  // letter case does not matter
        assertTrue(weak("alice", "ALICE7"));      // name + any one character
        assertTrue(weak("alice", "alice77"));     // name + a repeated character
        assertTrue(weak("alice", "alice777"));
        assertFalse(weak("alice", "alice72"));    // name + two different characters
        assertFalse(weak("alice", "alice7777"));  // more than name + 3: the other rules apply
    }

    @Test
    public void keypadLetterRunsDigitRunsAndShortPasswordsAreWeak() {
        assertTrue(weak("bob", "adgjmp"));        // first letters of keys 2..7
        assertTrue(weak("bob", "WTPMJG"));
        assertTrue(weak("bob", "agmjda"));        // steps of one or two keys
        assertTrue(weak("bob", "123456"));
        assertTrue(weak("bob", "654321"));
        assertTrue(weak("bob", "135797"));
        assertTrue(weak("bob", "x7Qm2"));         // fewer than six characters
        assertFalse(weak("bob", "adgjmx"));       // x heads no key
        assertFalse(weak("bob", "amamam"));       // a -> m is four keys apart
        assertFalse(weak("bob", "123459"));       // 5 -> 9 is four apart
        assertFalse(weak("bob", "12345a"));
        assertFalse(weak("bob", "x7Qm2p"));
    }

    /** The login reply as the server sends it: type 2, body length, body. */
    static byte[] reply(boolean ok, long tournamentId, long tableId, String title, String text) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(body);
        d.writeBoolean(ok);
        // Ids and title are written only on success; a failure body is the bool and the message.
        if (ok) {
            d.writeLong(tournamentId);
            d.writeLong(tableId);
            d.writeUTF(title);
        }
        d.writeUTF(text);
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(p);
        // Frame: type 2 and the body length as a 2-byte short, as onData takes it.
        out.writeByte(2);
        out.writeShort(body.size());
        out.write(body.toByteArray());
        return p.toByteArray();
    }

    /** Logs in from a fresh login screen (menu action 1 while connected), feeds the reply, returns the next state. */
    static String logIn(byte[] reply) throws Exception {
        game.changeState("login");
        ((EditBox) Harness.find(126)).setText("demo");
        ((EditBox) Harness.find(128)).setText("demo1234");
        tick(-1);
        // The left soft key opens the menu; FIRE then picks its first item.
        tick(Harness.LEFT_SOFT);
        tick(Harness.FIRE); // "Log in", the first item
        // This tick sends the request.
        tick(-1);
        assertTrue("the login request is in flight", game.model.account.loginPending);
        // State 2 is the wait for the reply.
        assertEquals(2, loginState());
        SocketLink net = (SocketLink) Harness.field(EventQueue.class, game.commandQueue, "link");
        net.onData(reply);
        // One tick handles the reply and picks the next state.
        tick(-1);
        assertFalse(game.model.account.loginPending);
        return Harness.state();
    }

    static int loginState() throws Exception {
        return ((Integer) Harness.field(LoginScreen.class, game.currentScreen, "state")).intValue();
    }

    @Test
    public void okWithoutIdsGoesToMainMenuOrTheServerMessage() throws Exception {
        assertEquals("mainmenu", logIn(reply(true, 0, 0, "", "")));
        assertEquals("server_msg", logIn(reply(true, 0, 0, "", "Welcome back")));
        assertTrue(((TextArea) Harness.find(504)).getText().indexOf("Welcome back") >= 0);
        // A title with | fields leads to the message screen even with an empty message, and its
        // last field is shown.
        assertEquals("server_msg", logIn(reply(true, 0, 0, "0|http://x|Update out", "")));
        assertTrue(((TextArea) Harness.find(504)).getText().indexOf("Update out") >= 0);
        assertEquals("server_msg", logIn(reply(true, 0, 0, "1|Please update", "")));   // a flag, no url
        assertEquals("Please update", ((TextArea) Harness.find(504)).getText());
        assertEquals(-4, GameScreen.rightMenu.itemAt(0).getAction());                 // 1: Exit is the only way on
    }

    @Test
    public void retryAfterTheConnectionDropsLogsInAgain() throws Exception {
        game.changeState("login");
        tick(-1);
        tick(Harness.LEFT_SOFT);
        tick(Harness.FIRE);              // "Log in" while connected
        tick(-1);
        assertEquals(2, loginState());
        game.model.connection.connected = false;   // the connection drops before the reply
        // Clears the session as a dropped connection does; the next tick turns the screen to state
        // 5.
        GameContext.resetSession(game.model);
        tick(-1);
        assertEquals(5, loginState());   // the "connection lost" panel, Retry focused
        game.model.connection.connected = true;    // the retry's connect succeeds
        // FIRE on the focused Retry goes straight back to state 2 with a new request pending.
        tick(Harness.FIRE);
        assertEquals(2, loginState());   // logging in again
        assertTrue(game.model.account.loginPending);
        SocketLink net = (SocketLink) Harness.field(EventQueue.class, game.commandQueue, "link");
        net.onData(reply(true, 0, 0, "", ""));
        tick(-1);
        assertEquals("mainmenu", Harness.state());
    }

    @Test
    public void errorIsShownAndStaysOnLogin() throws Exception {
        // The null title is never written, since ok is false.
        assertEquals("login", logIn(reply(false, 0, 0, null, "Wrong password")));
        assertTrue(GameScreen.messageList.visible);
        assertEquals("Wrong password", GameScreen.messageList.getText());
        // State 3 holds the error until it is dismissed.
        assertEquals(3, loginState());
        tick(Harness.FIRE); // dismiss: back to the form
        tick(-1);
        assertEquals(0, loginState());
        assertFalse(GameScreen.messageList.visible);
    }

    @Test
    public void runningTournamentOrTableResumes() throws Exception {
        // A tournament id alone gives state 7 and is kept in requests.tournamentId.
        assertEquals("login", logIn(reply(true, 42, 0, "", "")));
        assertEquals(7, loginState());
        assertEquals(42L, game.model.requests.tournamentId);
        assertEquals("login", logIn(reply(true, 42, 9, "", "ignored")));
        assertEquals(7, loginState());       // the tournament comes first, no server message
        // A table id alone gives state 6.
        assertEquals("login", logIn(reply(true, 0, 9, "", "")));
        assertEquals(6, loginState());
        // The tick after that sends the stakes request first.
        tick(-1);
        assertTrue("the table resume asks for the stakes first", game.model.cache.stakesRequested);
    }
}
