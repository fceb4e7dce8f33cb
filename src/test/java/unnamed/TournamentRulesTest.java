package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tournament requests (protocol §3 flags 1-9, screens jobs 11-13): flag to request, the state filter, the re-polls. */
public class TournamentRulesTest {

    static GameStateController g;
    static RequestController rc;
    static SocketLink cm;
    static Vector<byte[]> out;

    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        Harness.startMidlet();
        g = Harness.game;
        g.pauseLoop(); // the test drives the loop's steps itself
        // Lets the loop thread stop before the test drives the steps.
        Thread.sleep(500);
        rc = g.model.requests;
        cm = (SocketLink) Harness.field(EventQueue.class, g.commandQueue, "link");
        out = (Vector<byte[]>) SocketLink.getPacketWriter(cm).queue; // never connected: the frames stay queued here
    }

    @Before
    public void clean() {
        // Clears flags and drains queued frames so earlier tests leak nothing into this one.
        rc.reset();
        tick();
    }

    /** One loop step as GameStateController.processInput does it: send the first flag's request, then flush. */
    static List<byte[]> tick() {
        rc.sendRequest();
        g.commandQueue.flush(g);
        // Copied and cleared, so each tick returns only its own frames.
        List<byte[]> l = new ArrayList<byte[]>(out);
        out.removeAllElements();
        return l;
    }

    /** A server frame through the client's own dispatch, handled at the next flush. */
    static void reply(byte[] frame) {
        cm.onData(frame);
        g.commandQueue.flush(g);
    }

    static byte[] frame(int type, Object... fields) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        put(new DataOutputStream(b), fields);
        // Same header as the client's frames: the type, then the length high byte then low byte.
        // For example, frame(76, 9L) has p[1] = 0 and p[2] = 8. A body over 65535 bytes would get
        // a wrapped length.
        byte[] body = b.toByteArray(), p = new byte[body.length + 3];
        p[0] = (byte) type;
        p[1] = (byte) (body.length >> 8);
        p[2] = (byte) body.length;
        System.arraycopy(body, 0, p, 3, body.length);
        return p;
    }

    static void put(DataOutputStream d, Object f) {
        try {
            // Nested arrays are flattened in order, so info's head goes out field by field. A null
            // field reaches writeUTF and throws.
            if (f instanceof Object[]) for (Object o : (Object[]) f) put(d, o);
            else if (f instanceof Long) d.writeLong((Long) f);
            else if (f instanceof Integer) d.writeInt((Integer) f);
            else if (f instanceof Byte) d.writeByte((Byte) f);
            else if (f instanceof Boolean) d.writeBoolean((Boolean) f);
            else d.writeUTF((String) f); // ASCII: the same bytes as str and utf
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] info(String state) { // 76: id, name, -, -, state, n, cap, public: start, now, text, not in it, then by state
        Object[] head = {9L, "Cup", "", "", state, 3, 10, false, 1000L, 500L, "soon", false};
        // RUNNING adds the running tail, REGISTERING a summary, and any other state a long and a
        // text.
        return state.equals("RUNNING") ? frame(76, head, 5, 0, (byte) 1, (byte) 0, 0L, 0L, 0L)
                : state.equals("REGISTERING") ? frame(76, head, "summary") : frame(76, head, 0L, "text");
    }

    static byte[] list(int kind) {
        return frame(75, (byte) kind, 1, 42L, "Cup", "RUNNING", 3, 10, "1");
    }

    static byte[] listRequest(int kind, int mask) {
        // The five mask bits go out as booleans, lowest bit first. For example, mask 5 gives true,
        // false, true, false, false.
        return frame(75, (byte) kind, (mask & 1) != 0, (mask & 2) != 0, (mask & 4) != 0, (mask & 8) != 0, (mask & 16) != 0);
    }

    static void assertSent(List<byte[]> sent, byte[]... expected) { // the frames one loop step put out
        assertEquals(expected.length, sent.size());
        for (int i = 0; i < expected.length; i++) assertArrayEquals(expected[i], sent.get(i));
    }

    @Test
    public void eachFlagGoesOutAsItsRequest() {
        // The id needs more than 32 bits, so a request that wrote it as an int would fail the
        // compare.
        long id = 0x0102030405L;
        rc.tournamentId = id;
        rc.tableId = 77L;
        rc.pendingTournamentId = 99L;
        byte[] flags = {2, 3, 4, 5, 6, 7, 8, 9};
        int[] types = {76, 77, 78, 79, 80, 81, 72, 76};
        for (int i = 0; i < flags.length; i++) {
            rc.addFlag(flags[i]);
            // Flag 8 sends the id and the table id, and flag 9 the pending id. Both use the types
            // listed above.
            Object[] body = flags[i] == 8 ? new Object[] {id, 77L} : flags[i] == 9 ? new Object[] {99L} : new Object[] {id};
            assertSent(tick(), frame(types[i], body));
            // Popping stands in for the reply and lets the next flag go on the next tick.
            rc.popFlag();
        }
        // players with "all" asked: i32 1 follows the id; open table with no table id: the id alone
        rc.forceRefresh = true;
        rc.addFlag((byte) 4);
        assertSent(tick(), frame(78, id, 1));
        rc.popFlag();
        rc.tableId = 0L;
        rc.addFlag((byte) 8);
        assertSent(tick(), frame(72, id));
    }

    @Test
    public void oneRequestWaitsAtATimeAndItsReplyLetsTheNextGo() {
        rc.tournamentId = 9L;
        rc.addFlag((byte) 2);
        rc.addFlag((byte) 5);
        rc.addFlag((byte) 2); // already queued: not added again
        assertSent(tick(), frame(76, 9L));
        // The second request waits for the reply to the first.
        assertSent(tick());
        reply(list(0)); // not the reply to the waiting request
        assertTrue(rc.pending);
        assertSent(tick());
        reply(info("REGISTERING"));
        assertEquals("REGISTERING", rc.currentState.state);
        assertSent(tick(), frame(79, 9L));
        reply(frame(79, 9L, 0, true, "rules"));
        assertEquals("rules", rc.details.text);
        assertFalse(rc.hasFlags());
        assertSent(tick());
    }

    @Test
    public void aFullQueueEmptiesAsItsRepliesCome() {
        rc.tournamentId = 9L;
        byte[] flags = {2, 3, 4, 5, 6, 7}; // all six slots taken
        int[] types = {76, 77, 78, 79, 80, 81};
        for (int i = 0; i < flags.length; i++) rc.addFlag(flags[i]);
        for (int i = 0; i < flags.length; i++) {
            assertSent(tick(), frame(types[i], 9L));
            rc.popFlag(); // as each reply's handler does
        }
        assertFalse(rc.hasFlags());
        assertSent(tick()); // the last request is not sent again
    }

    @Test
    public void listRequestsCarryTheSavedFilterMaskForTheAskedSides() {
        g.model.settings.initialFilter = 0x05; // as loaded from FILTR
        // No cached level, so getItemsFor asks instead of answering from a cache.
        rc.cachedLevel = -1;
        // Kind 2 asks for both sides, 0 and 1, in one step.
        assertNull(rc.getItemsFor((byte) 2));
        assertSent(tick(), listRequest(0, 5), listRequest(1, 5));
        reply(list(0)); // both sides asked: one alone does not end the request
        assertTrue(rc.hasFlags());
        reply(list(1));
        assertFalse(rc.hasFlags());
        assertEquals(2, rc.getItemsFor((byte) 2).length);
        rc.fetchTime = 0L; // stale: only the side on screen is asked again
        assertNull(rc.getItemsFor((byte) 1));
        assertSent(tick(), listRequest(1, 5));
        // After a reset only the asked side goes out.
        rc.reset();
        rc.fetchTime = 0L;
        assertNull(rc.getItemsFor((byte) 0));
        assertSent(tick(), listRequest(0, 5));
    }

    @Test
    public void filterTogglesAreSavedInFiltrAndSentWithTheNextList() throws Exception {
        g.model.settings.initialFilter = g.model.settings.filter = 0x06;
        rc.cachedLevel = -1;
        g.model.connection.connected = true;
        try {
            g.changeState("tournaments");
            TournamentListScreen ts = (TournamentListScreen) g.currentScreen;
            assertSent(tick(), listRequest(0, 6), listRequest(1, 6));
            reply(list(0));
            reply(list(1));
            assertNull(ts.nextState()); // lists shown, the toggles in the left menu
            // Mask 6 has bits 1 and 2, so toggles 1 and 2 start ticked.
            for (int i = 0; i < 5; i++) assertEquals(i == 1 || i == 2, toggle(i).isOn());
            toggle(0).setOn(true);
            toggle(1).setOn(false);
            assertNull(ts.handleEvent(-3));
            // Toggles 0 and 2 ticked give 1 + 4 = 5.
            assertArrayEquals(new byte[] {5}, Harness.midlet.loadRecord("FILTR"));
            assertEquals(5, new PersistentSettings(g).initialFilter); // read back at the next start
            assertSent(tick(), listRequest(0, 5), listRequest(1, 5));
            reply(list(0));
            reply(list(1));
            assertNull(ts.nextState());
            for (int i = 0; i < 5; i++) toggle(i).setOn(false);
            assertNull(ts.handleEvent(-3)); // nothing ticked means every state
            // 31 is all five bits.
            assertArrayEquals(new byte[] {31}, Harness.midlet.loadRecord("FILTR"));
            assertSent(tick(), listRequest(0, 31), listRequest(1, 31));
        } finally {
            // Restored so the other tests see an unconnected client whose frames stay queued.
            g.model.connection.connected = false;
        }
    }

    static ToggleItem toggle(int i) {
        return (ToggleItem) GameScreen.leftMenu.itemAt(i);
    }

    @Test
    public void infoIsPolledAgainAfter5sWhileRegisteringAnd20sWhileRunningOnly() {
        String[] states = {"REGISTERING", "RUNNING", "ANNOUNCED", "COMPLETED"};
        // Quiet times fall inside each poll period and due times fall past it. ANNOUNCED and
        // COMPLETED are never asked again, even an hour later.
        long[] quiet = {4000L, 19000L, 3600000L, 3600000L}, due = {6000L, 21000L, 0L, 0L};
        for (int i = 0; i < states.length; i++) {
            rc.reset();
            rc.tournamentId = 9L;
            assertNull(rc.getState()); // no info yet: asked for
            assertSent(tick(), frame(76, 9L));
            assertNull(rc.getState()); // waiting: not asked twice
            reply(info(states[i]));
            assertEquals(states[i], rc.currentState.state);
            long now = System.currentTimeMillis();
            rc.stateChangeTime = now - quiet[i];
            assertSame(rc.currentState, rc.getState());
            assertFalse(states[i], rc.hasFlags());
            if (due[i] > 0) {
                rc.stateChangeTime = now - due[i];
                rc.getState();
                assertSent(tick(), frame(76, 9L));
            }
        }
    }
    @Test
    public void privateAnnouncedInfoCountsTheTimeFromNow() throws Exception {
        long in2h = System.currentTimeMillis() + 2 * 3600000L;
        rc.tournamentId = 9L;
        rc.addFlag((byte) 2);
        reply(frame(76, 9L, "Club", "", "", "ANNOUNCED", 0, 10, true, 0, false, in2h, "later"));
        long left = ((Long) Harness.field(GameInfo.class, rc.currentState, "announcedAt")).longValue();
        // The absolute start comes back as the time left; 60 s allows for the test's own run time.
        assertTrue("announced in " + left, left > 2 * 3600000L - 60000L && left <= 2 * 3600000L);
    }

    @Test
    public void aTableWithNoPlayersYetIsListedInTheTablesView() throws Exception {
        rc.tournamentId = 9L;
        g.model.connection.connected = true;
        try {
            g.changeState("tournament");
            g.processInput(-1, null, 0, 0);      // asks for the info
            reply(info("RUNNING"));
            g.processInput(-1, null, 0, 0);
            ItemPanel tabs = (ItemPanel) Harness.find(511);
            tabs.selectIndex(1);                  // the players tab: asks for the players
            g.processInput(-1, null, 0, 0);
            // A players reply with a count of 0.
            reply(frame(78, 9L, 0));
            g.processInput(-1, null, 0, 0);
            assertEquals(-8, GameScreen.leftMenu.itemAt(0).getAction());
            g.processInput(Harness.LEFT_SOFT, null, 0, 0);   // the tables view: asks for the tables
            g.processInput(-1, null, 0, 0);
            // Two tables: table 5 with ann, and table 6 with a count of 0, which must still get a
            // row.
            reply(frame(77, 9L, 2, 5L, 1, "ann", 2000L, 6L, 0));   // table 6 has nobody seated yet
            g.processInput(-1, null, 0, 0);
            DataGrid tables = (DataGrid) tabs.items[1].childAt(0);
            assertEquals(2, tables.rowCount);
        } finally {
            g.model.connection.connected = false;
        }
    }
}
