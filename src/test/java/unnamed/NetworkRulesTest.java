/*
 * Tests framing, dispatch and keepalive on a second GameStateController built on the running
 * MIDlet, whose queue runs only when a test calls flush. Before each test, fresh runs one pass and
 * empties the task and outgoing queues. It then sets the connection to connected, no pong awaited,
 * no table and no idle time. Frames here are a type byte, a two-byte body length and the body.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Framing, dispatch and the keepalive in EventQueue.flush, on a controller of its own (not the MIDlet's loop). */
public class NetworkRulesTest {

    static GameStateController ctrl;
    EventQueue q;
    /**
     * The queue's private link: its onData takes whole frames, and its packet writer holds
     * outgoing packets.
     */
    SocketLink cm2;

    @BeforeClass
    public static void start() throws Exception {
        Harness.startMidlet();
        ctrl = new GameStateController(Harness.midlet);
    }

    @Before
    public void fresh() throws Exception {
        flush();
        q = ctrl.commandQueue;
        cm2 = (SocketLink) get(q, "link");
        tasks().removeAllElements();
        wire().removeAllElements();
        ctrl.model.connection.connected = true;
        ctrl.model.connection.awaitingPong = false;
        ctrl.model.cache.currentTable = null;
        idleFor(0);
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    Vector handlers() throws Exception { return (Vector) get(q, "handlers"); }
    Vector tasks() throws Exception { return (Vector) get(q, "tasks"); }
    Vector wire() throws Exception { return ((OutputWriter) get(cm2, "packetWriter")).queue; }

    /**
     * Backdates lastReceiveTime by ms, so that flush sees that much silence.
     */
    void idleFor(long ms) throws Exception {
        Field f = EventQueue.class.getDeclaredField("lastReceiveTime");
        f.setAccessible(true);
        f.setLong(q, System.currentTimeMillis() - ms);
    }

    void flush() { ctrl.commandQueue.flush(ctrl); }

    /** Hands the bytes to the reader in the given chunk sizes, then ends the stream. */
    static InputStream chunked(final byte[] data, final int... sizes) {
        // Each read is capped by what is left of the current chunk, and once the last chunk is
        // used up, reads are uncapped. Sizes 5, 10, 2 on these 17 bytes give reads of at most 5,
        // 10 and 2 bytes, then -1.
        return new ByteArrayInputStream(data) {
            int chunk = 0, left = sizes[0];
            public synchronized int read(byte[] b, int off, int len) {
                if (left == 0 && chunk + 1 < sizes.length) left = sizes[++chunk];
                int n = super.read(b, off, Math.min(len, left == 0 ? len : left));
                if (n > 0) left -= n;
                return n;
            }
        };
    }

    @Test
    public void framesSplitOverReadsYieldWholePacketsAndEndOfStreamClosesTheSession() throws Exception {
        // 43 {bool 0, utf "Bad name"} then an empty 48, cut mid-body and mid-header
        byte[] data = {43, 0, 11, 0, 0, 8, 'B', 'a', 'd', ' ', 'n', 'a', 'm', 'e', 48, 0, 0};
        PacketReader reader = new PacketReader(cm2);
        // The 5-byte read ends inside the 43 body, and the 10-byte read ends one byte into the 48
        // header.
        reader.input = chunked(data, 5, 10, 2);
        reader.running = true;
        // run is called on the test thread, so the asserts that follow see everything it queued.
        reader.run();
        Vector h = handlers();
        assertEquals(3, h.size());
        AuthResponse auth = (AuthResponse) h.elementAt(0);
        assertFalse(auth.success);
        assertEquals("Bad name", auth.message);
        assertTrue(h.elementAt(1) instanceof ServerPong);
        assertTrue(h.elementAt(2) instanceof ConnectionClosed);
        assertFalse(reader.running);
    }

    @Test
    public void repliesAreDispatchedByTypeAndAServerPingIsAnswered() throws Exception {
        cm2.onData(new byte[] {67, 0, 8, 0, 0, 0, 0, 0, 0, 0x30, 0x39}); // referral id 12345
        cm2.onData(new byte[] {47, 0, 0});
        assertTrue(handlers().elementAt(0) instanceof ReferralIdReply);
        assertTrue(handlers().elementAt(1) instanceof ServerPing);
        // Two passes are needed: after the first the referral id is set, and after the second the
        // empty 48 answer is on the wire.
        flush();
        assertEquals("12345", ctrl.model.account.referralId);
        flush();
        assertArrayEquals(new byte[] {48, 0, 0}, (byte[]) wire().elementAt(0));
    }

    @Test
    public void shortUnknownAndMalformedPacketsAreDropped() throws Exception {
        cm2.onData(new byte[] {48, 0});                 // under 3 bytes
        cm2.onData(new byte[] {3, 0, 0});               // no such type
        cm2.onData(new byte[] {(byte) 200, 0, 0});
        cm2.onData(new byte[] {67, 0, 2, 0, 1});        // body too short for its i64
        // None of these gets a handler, while a good frame right after them still gets one.
        assertEquals(0, handlers().size());
        cm2.onData(new byte[] {48, 0, 0});
        assertEquals(1, handlers().size());
    }

    @Test
    public void idleWithoutATablePingsAfter15Seconds() throws Exception {
        // 14 s of silence is under the limit. At 15 s one pass sets awaitingPong, stamps pingTime
        // with now and queues one PingRequest; the next pass sends it as an empty 47 and drops it
        // from the tasks.
        idleFor(14000);
        flush();
        assertEquals(0, tasks().size());
        assertFalse(ctrl.model.connection.awaitingPong);
        idleFor(15000);
        flush();
        assertTrue(ctrl.model.connection.awaitingPong);
        assertEquals(1, tasks().size());
        assertTrue(tasks().elementAt(0) instanceof PingRequest);
        long since = System.currentTimeMillis() - ctrl.model.connection.pingTime;
        assertTrue(since >= 0 && since < 1000);
        flush();
        assertEquals(1, wire().size());
        assertArrayEquals(new byte[] {47, 0, 0}, (byte[]) wire().elementAt(0));
        assertEquals(0, tasks().size());
    }

    @Test
    public void atATableTheIdleLimitIs45Seconds() throws Exception {
        // A current table with no seats and nobody to act raises the idle limit: 44 s stays quiet,
        // while 45 s pings.
        TableState table = new TableState();
        table.turnSeat = -1;                              // no one to act
        ctrl.model.cache.currentTable = new PokerHand(ctrl, table, new SeatRecord[0], 'r');
        idleFor(44000);
        flush();
        assertEquals(0, tasks().size());
        idleFor(45000);
        flush();
        assertTrue(tasks().elementAt(0) instanceof PingRequest);
    }

    @Test
    public void noPongWithin6SecondsDisconnects() throws Exception {
        // With a ping outstanding, 5 s since pingTime keeps waiting. At 6 s a DisconnectTask is
        // queued and awaitingPong is cleared; with the link state set to 2, the next pass runs
        // that task and the state becomes 0.
        ctrl.model.connection.awaitingPong = true;
        idleFor(30000);
        ctrl.model.connection.pingTime = System.currentTimeMillis() - 5000;
        flush();
        assertEquals(0, tasks().size());
        assertTrue(ctrl.model.connection.awaitingPong);
        ctrl.model.connection.pingTime = System.currentTimeMillis() - 6000;
        flush();
        assertEquals(1, tasks().size());
        assertTrue(tasks().elementAt(0) instanceof DisconnectTask);
        assertFalse(ctrl.model.connection.awaitingPong);
        SocketLink.setState(cm2, (byte) 2);
        flush();
        assertEquals(0, SocketLink.getState(cm2));
    }

    @Test
    public void anIncomingPongClearsTheWait() throws Exception {
        ctrl.model.connection.awaitingPong = true;
        ctrl.model.connection.pingTime = System.currentTimeMillis() - 10000;
        // A pong clears the wait even 10 s after the ping, and it queues nothing.
        cm2.onData(new byte[] {48, 0, 0});
        flush();
        assertFalse(ctrl.model.connection.awaitingPong);
        assertEquals(0, tasks().size());
        idleFor(15000);                                  // the next quiet spell pings afresh
        flush();
        assertTrue(tasks().elementAt(0) instanceof PingRequest);
    }
}
