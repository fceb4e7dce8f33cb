/*
 * Checks cash-table rules with no server started, by feeding packets straight into the program.
 * start() loads two stakes rows (packet type 4), and open() builds a fresh table from a type-8
 * snapshot. Each packet is framed by frame() and decoded by SocketLink's private parsePacket, and
 * its handler runs against the shared controller g. feed() then pumps the table's events until no
 * effect blocks, while screen(), turn() and tick() drive the table screen by key presses and
 * lastSent() reads what it queued to send. Tests run in name order on the one controller, and
 * amounts are in hundredths, so 1500 shows as 15.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.*;
import org.junit.runners.MethodSorters;

/** Cash-table rules: pot and stacks through a hand, winner texts, the turn's actions and bet limits, in-turn options. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableRulesTest {

    /**
     * Its loop is paused, so ticks happen only when key, tick or feed call them.
     */
    static GameStateController g;
    /**
     * open() increments this before each snapshot, so every table gets a new id, the first being
     * 901.
     */
    static long tableId = 900;
    static final long NL = 7, LIMIT = 8;   // play-money stakes 5/10: no limit, limit
    /**
     * In HB the hero is seat 0; in BAH the hero is seat 2, with BOB at seat 0.
     */
    static final String[] HB = {"HERO", "BOB"}, BAH = {"BOB", "ANN", "HERO"};

    @BeforeClass
    public static void start() throws Exception {
        Harness.startMidlet();
        g = Harness.game;
        g.pauseLoop();                      // the test thread runs the ticks
        Thread.sleep(300);
        g.model.account.name = "HERO";
        // Two stakes rows with ids NL and LIMIT, each carrying 500 and 1000, which a_ plays as the
        // small and big blind.
        parse(4, new W().s(2).l(NL).b(0).b(2).l(500).l(1000).l(LIMIT).b(0).b(0).l(500).l(1000)).handle(g);
    }

    static final class W extends DataOutputStream {
        W() { super(new ByteArrayOutputStream()); }
        W b(int v) throws IOException { writeByte(v); return this; }
        W s(int v) throws IOException { writeShort(v); return this; }
        W i(int v) throws IOException { writeInt(v); return this; }
        W l(long v) throws IOException { writeLong(v); return this; }
        /**
         * Writes a short char count, then one byte per char, so the count equals the byte count
         * only for ASCII text such as these names.
         */
        W t(String v) throws IOException { writeShort(v.length()); writeBytes(v); return this; }
        /**
         * The bytes written so far; out is the ByteArrayOutputStream handed to super in the
         * constructor.
         */
        byte[] get() { return ((ByteArrayOutputStream) out).toByteArray(); }
    }

    /**
     * Type byte, two-byte body length, then the body; a raise to 9000 is 11 bytes: 25, 0, 8, then
     * the eight bytes of the long. lastSent() results are compared against this framing.
     */
    static byte[] frame(int type, W body) throws IOException {
        W f = new W().b(type).s(body.size());
        f.write(body.get());
        return f.get();
    }

    // a server packet through the program's own dispatch
    static Handler parse(int type, W body) throws Exception {
        // parsePacket is static, so it is invoked with a null target; the Handler it returns is
        // applied by handle(g).
        Method m = SocketLink.class.getDeclaredMethod("parsePacket", byte[].class);
        m.setAccessible(true);
        return (Handler) m.invoke(null, frame(type, body));
    }

    // a cash table from a snapshot (8): seat i has stacks[i] behind, bets[i] in front; round 0: no hand
    static PokerHand open(long stakes, int round, long bet, int actor, String[] names, long[] stacks, long... bets) throws Exception {
        // The new id is joined before its snapshot is parsed, and open returns whatever
        // cache.currentTable then is.
        g.model.cache.joinTable(++tableId);
        long pot = 0;
        // The pot is the sum of the bets in front; for the bar() snapshots that is 0 + 500 + 1000
        // = 1500.
        for (long b : bets) pot += b;
        W w = new W().l(tableId).l(0).t("T").l(stakes).b(names.length).b(20).b(30).b(10).b(round).b(0).l(bet).l(pot)
            .b(54).b(54).b(54).b(54).b(54).b(actor).b(names.length);
        // One record per seat: index, name, stack behind, status 0 while a hand is on (2
        // otherwise), two card bytes, bet in front, then a 0.
        for (int i = 0; i < names.length; i++) w.b(i).t(names[i]).l(stacks[i]).b(round > 0 ? 0 : 2).b(54).b(54).l(bets[i]).b(0);
        parse(8, w.b(0)).handle(g);
        return g.model.cache.currentTable;
    }

    // one packet to the table, then its effects run out
    static void feed(PokerHand h, int type, W body) throws Exception {
        parse(type, body).handle(g);
        // The for's update sleeps 50 ms after every pass, the last included; passes repeat while
        // any effect reports isBlocking.
        for (boolean busy = true; busy; Thread.sleep(50)) {
            h.processEvents();
            busy = false;
            for (int i = 0; i < h.effects.size(); i++) busy |= ((Stateful) h.effects.elementAt(i)).isBlocking();
        }
    }

    static W winner(W w, int seat, int rank, int type, long won) throws IOException {
        // Seat, rank, a flag of 1 followed by five card bytes (b_ finds them in winningCards),
        // hand type, amount won; b_'s uncontested case writes flag 0, no cards and type -1.
        return w.b(seat).i(rank).b(1).b(0).b(13).b(26).b(39).b(1).b(type).l(won);
    }

    static String win(PokerHand h, W w) throws Exception {
        // The packet starts with the winner count, which callers write before the records.
        feed(h, 23, w);
        return h.message.text;
    }

    static String stacks(PokerHand h) {
        // Reads three seats, so only the three-player table of a_ can use it.
        return h.players[0].stack + " " + h.players[1].stack + " " + h.players[2].stack + " pot " + h.pot;
    }

    @Test
    public void a_potAndStacksThroughAHand() throws Exception {
        PokerHand h = open(NL, 0, 0, -1, new String[] {"HERO", "BOB", "ANN"}, new long[] {100000, 100000, 100000}, 0, 0, 0);
        feed(h, 11, new W().b(0).l(1));
        // Seat 1 posts 500 and seat 2 posts 1000, then seats 0 and 1 call to 1000 and seat 2
        // checks, leaving each seat at 99000 and a pot of 3000.
        int[][] preflop = {{14, 1}, {15, 2}, {16, 0}, {16, 1}, {17, 2}};   // blinds, two calls, the big blind checks
        for (int[] a : preflop) feed(h, a[0], new W().b(a[1]));
        assertEquals("99000 99000 99000 pot 3000", stacks(h));
        feed(h, 20, new W().b(0).b(13).b(26));
        feed(h, 24, new W().b(1).l(2000));
        feed(h, 13, new W().b(2));
        // Seat 1 bets 2000, seat 2 folds, seat 0 raises to 6000, and seat 1 calls, so seats 0 and
        // 1 drop to 93000 and the pot grows to 3000 + 6000 + 6000 = 15000.
        feed(h, 25, new W().b(0).l(6000));
        feed(h, 16, new W().b(1));
        assertEquals("93000 93000 99000 pot 15000", stacks(h));
        // The hero at seat 0 takes the 15000 pot: 93000 + 15000 = 108000.
        feed(h, 23, winner(new W().b(1), 0, 11 * 2197, 1, 15000));
        assertEquals("108000 93000 99000 pot 0", stacks(h));
        assertEquals(108000, g.model.account.credits.inUse);   // the hero's chips on the table
        // Packet 26 clears the turn seat and resets the board to the byte open() wrote for each
        // card.
        feed(h, 26, new W());
        assertEquals(-1, h.state.turnSeat);
        assertArrayEquals(new byte[] {54, 54, 54, 54, 54}, h.state.board);
    }

    @Test
    public void b_winnerTextForEachHandType() throws Exception {
        PokerHand h = open(NL, 4, 0, -1, HB, new long[] {90000, 90000}, 0, 0);
        // Ranks are base-13 numbers whose digit d shows as card d + 2 (9 is J, 12 is A), and the
        // type sets each digit's place. 11 * 2197 + 9 * 169 is a pair of kings with a jack next;
        // 10 * 169 + 3 * 13 + 7 is queens over fives with a nine; 8 * 13 is tens full of twos.
        int[] ranks = {12 * 28561, 11 * 2197 + 9 * 169, 10 * 169 + 3 * 13 + 7, 5 * 169, 7, 9 * 28561, 8 * 13, 2 * 13 + 12, 4, 0};
        // The expected texts keep their trailing and doubled spaces.
        String[] texts = {"A HIGH", "PAIR OF KS ", "QS  OVER 5S ", "THREE 7S ", "STRAIGHT TO THE 9", "FLUSH, J HIGH",
            "10S  FULL OF 2S ", "FOUR 4S ", "STRAIGHT FLUSH TO THE 6", "ROYAL FLUSH"};
        for (int t = 0; t < 10; t++)
            assertEquals("type " + t, "BOB WINS 15 WITH " + texts[t], win(h, winner(new W().b(1), 1, ranks[t], t, 1500)));
        assertArrayEquals(new byte[] {0, 13, 26, 39, 1}, h.winningCards);
        // Flag 0 and type -1 leave out the WITH part.
        assertEquals("BOB WINS 15", win(h, new W().b(1).b(1).i(0).b(0).b(-1).l(1500)));   // uncontested, no cards
    }

    @Test
    public void c_tiedWinnersAndKickers() throws Exception {
        PokerHand h = open(NL, 4, 0, -1, HB, new long[] {90000, 90000}, 0, 0);
        // pair - 169 lowers only the kicker digit (J to 10), twoPair - 2 lowers the kicker from 9
        // to 7, and twoPair - 182 lowers both pairs (Q to J, 5 to 4).
        int pair = 11 * 2197 + 9 * 169, twoPair = 10 * 169 + 3 * 13 + 7;
        assertEquals("2 PLAYERS WIN 7.50 EACH  WITH PAIR OF KS  WITH J HIGH",
            win(h, winner(winner(new W().b(2), 1, pair, 1, 750), 0, pair, 1, 750)));
        assertEquals("BOB WINS 10 WITH PAIR OF KS  WITH J HIGH",        // same pair: the kicker decided
            win(h, winner(winner(new W().b(2), 1, pair, 1, 1000), 0, pair - 169, 1, 500)));
        assertEquals("BOB WINS 10 WITH QS  OVER 5S  WITH 9 HIGH",      // same two pairs: the kicker decided
            win(h, winner(winner(new W().b(2), 1, twoPair, 2, 1000), 0, twoPair - 2, 2, 500)));
        assertEquals("BOB WINS 10 WITH QS  OVER 5S ",                    // other two pairs: no kicker
            win(h, winner(winner(new W().b(2), 1, twoPair, 2, 1000), 0, twoPair - 182, 2, 500)));
    }

    /**
     * Menu labels are read from the MIDlet's resources, so the comparisons hold whatever those
     * strings contain.
     */
    static String str(int id) { return g.midlet.getResources().getString(id); }

    static TableScreen screen() {
        if (!(g.currentScreen instanceof TableScreen)) g.changeState("game");
        // Set on every call, so the table screen acts as if online even after other tests.
        g.model.connection.connected = true;
        return (TableScreen) g.currentScreen;
    }

    static void key(int k) { g.processInput(k, null, 0, 0); }

    static void tick() { for (int i = 0; i < 3; i++) key(-1); }

    // the turn's dialog (12): opt1, opt2 [, min and max total]
    static void turn(int opt1, int opt2, long min, long max) throws Exception {
        W w = new W().b(opt1).b(1).b(opt2);
        // Min and max follow only when opt2 is not 16 (call), and the dialog waits on commandQueue
        // until the ticks handle it.
        g.commandQueue.enqueue(parse(12, opt2 == 16 ? w : w.l(min).l(max)));
        tick();
    }

    static byte[] lastSent() throws Exception {
        // Flushing first moves queued commands to the link's packet writer, whose last element is
        // the newest packet.
        g.commandQueue.flush(g);
        Object cm = Harness.field(EventQueue.class, g.commandQueue, "link");
        return (byte[]) SocketLink.getPacketWriter((SocketLink) cm).queue.lastElement();
    }

    static String menu() {
        String r = "";
        for (int i = 0; i < GameScreen.rightMenu.items.size(); i++) r += GameScreen.rightMenu.itemAt(i).getText() + "|";
        return r;
    }

    // the in-turn bar's options (label/detail) for a snapshot
    static String bar(long stakes, long bet, long... bets) throws Exception {
        TableScreen s = screen();
        // BOB at seat 0 is acting while the hero, at seat 2, waits, so the bar shows options armed
        // ahead of the turn.
        open(stakes, 1, bet, 0, BAH, new long[] {100000, 99500, 99000}, bets);
        tick();
        InTurnOption[] shown = (InTurnOption[]) Harness.field(TableScreen.class, s, "shown");
        String r = "";
        // Only the first count entries of shown are displayed; each prints as label/detail.
        for (int i = 0; i < ((SlotPanel) g.components.findItemById(748)).count; i++) r += shown[i] + "|";
        return r;
    }

    @Test
    public void d_theDialogDecidesTheActionsAndBetLimits() throws Exception {
        screen();
        // The hero has 500 in front against a bet of 1000, so the call is 1000 - 500 = 500, shown
        // as CALL 5.
        PokerHand h = open(NL, 1, 1000, 1, HB, new long[] {99500, 99000}, 500, 1000);
        tick();
        turn(13, 25, 2000, 100000);
        assertEquals(str(111) + "|CALL 5|" + str(174) + "|", menu());
        ValueSelector amount = (ValueSelector) g.components.findItemById(751);
        Slider s = amount.slider;
        assertEquals("true 2000..100000 at 2000", amount.visible + " " + s.minValue + ".." + s.maxValue + " at " + s.value);
        s.setValue(500000);                                  // above the max: the raise is the max
        // The right menu opens, two DOWNs reach its third item, the raise, and FIRE sends it.
        int[] keys = {Harness.RIGHT_SOFT, Harness.DOWN, Harness.DOWN, Harness.FIRE};
        for (int k : keys) key(k);
        tick();
        assertArrayEquals(frame(25, new W().l(100000)), lastSent());
        assertTrue(h.actionRequest.answered);
        assertFalse(amount.visible);
        turn(13, 16, 0, 0);
        assertEquals(str(111) + "|CALL 5|", menu());
        assertFalse(amount.visible);
        turn(17, 24, 1000, 100000);
        // With check (17) and bet (24) offered, the menu shows the check and bet labels.
        assertEquals(str(192) + "|" + str(107) + "|", menu());
        s.setValue(10);                                      // below the min: the bet is the min
        assertEquals(1000, s.value);
    }

    @Test
    public void e_inTurnOptionsByLimitAndBet() throws Exception {
        String checkFold = str(192) + "/" + str(111) + "|";
        assertEquals(checkFold + str(174) + "/POT|", bar(NL, 1000, 0, 500, 1000));
        assertEquals(checkFold + str(174) + "/10|", bar(LIMIT, 1000, 0, 500, 1000));
        // Four bets of 1000 each reach the cap, so the limit table offers no raise.
        assertEquals(checkFold, bar(LIMIT, 4000, 4000, 4000, 4000));          // limit: no raise after four bets
        assertEquals(str(174) + "/POT|", bar(NL, 3000, 3000, 500, 1000));    // facing a bet: no check/fold
        bar(NL, 1000, 0, 500, 1000);
        key('1');                                            // arm check/fold; the turn has nothing to call: check
        tick();
        turn(17, 25, 2000, 100000);
        assertArrayEquals(frame(17, new W()), lastSent());
        assertTrue(g.model.cache.currentTable.actionRequest.answered);
        bar(NL, 1000, 0, 500, 1000);
        key('1');
        tick();
        // BOB raises to 3000 before the hero's turn, so the armed check/fold now has a bet to face
        // and folds.
        g.commandQueue.enqueue(parse(25, new W().b(0).l(3000)));   // a raise comes with the turn: fold
        turn(13, 25, 5000, 100000);
        assertArrayEquals(frame(13, new W()), lastSent());
    }

    @Test
    public void f_potRaiseWithinTheLimits() throws Exception {
        PotRule pot = new PotRule(g);
        PokerHand h = open(NL, 2, 3000, 0, HB, new long[] {90000, 90000}, 1000, 3000);
        pot.refresh(h);
        ActionOptions turn = new ActionOptions(new byte[] {13, 25}, 5000, 8000);
        // The call is 3000 - 1000 = 2000 and the pot after it is 6000, so the pot raise is to 3000
        // + 6000 = 9000, above the max of 8000; act returns false and leaves answered unset.
        assertFalse(pot.act(null, h, turn));           // pot raise to 2000 + 3000 + 4000 is over the max
        assertFalse(turn.answered);
        turn.maxAmount = 90000;
        assertTrue(pot.act(null, h, turn));
        assertArrayEquals(frame(25, new W().l(9000)), lastSent());
        assertTrue(turn.answered);
        // The hero now has only 4000 behind, so the pot raise is capped at the 5000 all-in.
        h = open(NL, 2, 3000, 0, HB, new long[] {4000, 90000}, 1000, 3000);
        pot.refresh(h);
        assertTrue(pot.act(null, h, new ActionOptions(new byte[] {13, 25}, 5000, 5000)));
        assertArrayEquals(frame(25, new W().l(5000)), lastSent());   // short stack: all in, 4000 behind + 1000 in front
    }

    @Test
    public void g_anAmountWhoseMinIsItsMaxStaysThere() throws Exception {
        screen();
        open(NL, 1, 1000, 1, HB, new long[] {99500, 99000}, 500, 1000);
        tick();
        turn(13, 25, 100000, 100000);                        // the only raise is all in
        Slider s = ((ValueSelector) g.components.findItemById(751)).slider;
        assertEquals(100000, s.value);
        // With min equal to max, the increase key leaves the slider at 100000.
        key(Harness.RIGHT);                                  // the increase button
        tick();
        assertEquals(100000, s.value);
        int[] keys = {Harness.RIGHT_SOFT, Harness.DOWN, Harness.DOWN, Harness.FIRE};
        for (int k : keys) key(k);
        tick();
        assertArrayEquals(frame(25, new W().l(100000)), lastSent());
    }
}
