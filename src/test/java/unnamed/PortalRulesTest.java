/*
 * Exercises the portal screen and the text entry form on the MIDlet's own controller, with its
 * loop paused. key() calls processInput directly to run one tick, and requests are read back from
 * the packet writer's queue. Replies are 63 frames fed through SocketLink.onData, so they take the
 * same dispatch path as network data. W writes big-endian page and chunk bodies, page() builds the
 * sample screen that several tests load, and enter() sets the portal attributes and re-enters the
 * portal from about.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.junit.runners.MethodSorters;

/** Job 15 portal pages (59/60 requests, 63 PortalChunks chunk ops in PortalScreen) and job 19 text entry (TranslitInputForm). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PortalRulesTest {

    static GameStateController g;
    static Vector<byte[]> wire;

    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        Harness.startMidlet();
        Harness.captureOut();
        g = Harness.game;
        // The loop is paused, with 300 ms for it to stop, so that ticks come from key() calls;
        // wire keeps the writer's queue for the whole class, newest packet last.
        g.pauseLoop();
        Thread.sleep(300);
        wire = SocketLink.getPacketWriter(cm()).queue;
    }

    static SocketLink cm() throws Exception { return (SocketLink) Harness.field(EventQueue.class, g.commandQueue, "link"); }

    /**
     * Chained writes into a byte buffer: b writes a byte, s 16 bits, i 32 bits and u a
     * length-prefixed UTF string. el writes its first two arguments as bytes, a zero byte, then
     * the id as 16 bits; map writes byte 25, the 16-bit action, a count byte and one 16-bit id per
     * submitted field.
     */
    static final class W extends DataOutputStream {
        W() { super(new ByteArrayOutputStream()); }
        W b(int v) throws IOException { writeByte(v); return this; }
        W i(int v) throws IOException { writeInt(v); return this; }
        W s(int v) throws IOException { writeShort(v); return this; }
        W u(String v) throws IOException { writeUTF(v); return this; }
        W el(int el, int props, int id) throws IOException { return b(el).b(props).b(0).s(id); }
        W map(int action, int... fields) throws IOException { b(25).s(action).b(fields.length); for (int f : fields) s(f); return this; }
        byte[] get() { return ((ByteArrayOutputStream) out).toByteArray(); }
    }

    // screen "cash", focus 11: label 1, edit box 11 (max 5), button 12 (fire: action 101 with box 11), command 13 (action 109)
    static byte[] page() throws IOException {
        return new W().b(1).s(0).u("cash").s(11).el(9, 3, 1).b(3).u("Hello").b(4).u("white")
            .el(10, 4, 11).b(3).u("abcdefgh").b(4).u("white").b(36).s(5)
            .el(8, 4, 12).b(3).u("Save").b(35).u("link").map(101, 11)
            .el(60, 4, 13).b(3).u("Close").map(109).b(59).b(0).get();
    }

    /**
     * Runs one tick of input with no pointer data; -1 is the code used when no key is wanted.
     */
    static void key(int k) { g.processInput(k, null, 0, 0); }

    // a 63 reply (done, tag, chunks) through SocketLink's dispatch, then a tick
    static void reply(int tag, byte[]... chunks) throws Exception {
        // The body is byte 1, the tag, the chunk count, then each chunk after its 16-bit length,
        // framed as type 63 with a 16-bit body length. For example, reply(101) sends 63, 0, 9,
        // then 1, the int 101 and the int 0.
        W body = new W().b(1).i(tag).i(chunks.length);
        for (byte[] c : chunks) body.s(c.length).write(c);
        W f = new W().b(63).s(body.size());
        f.write(body.get());
        cm().onData(f.get());
        key(-1);
    }

    // the last request, a 60: "screen source action values..."
    static String sent60() throws Exception {
        // A tick first writes any pending request. The reader then skips the 3-byte header and
        // joins, with spaces, two UTF strings, an int and a counted list of UTF values, so 'cash 4
        // 1' carries no values.
        key(-1);
        byte[] p = wire.lastElement();
        assertEquals(60, p[0]);
        DataInputStream r = new DataInputStream(new ByteArrayInputStream(p, 3, p.length - 3));
        String s = r.readUTF() + " " + r.readUTF() + " " + r.readInt();
        for (int n = r.readInt(); n > 0; n--) s += " " + r.readUTF();
        return s;
    }

    static void enter(int kind, String next) throws Exception {
        // Switching to about and back makes the portal screen enter afresh with about as the
        // previous state, and the following tick sends the 59 request. lastReceiveTime is set to
        // now so that no keepalive ping takes the wire's last place.
        g.model.setAttribute("PORTAL", new Byte((byte) kind));
        g.model.setAttribute("PORTAL_NEXT", next);
        g.model.connection.connected = true;
        java.lang.reflect.Field idle = EventQueue.class.getDeclaredField("lastReceiveTime");   // no keepalive ping now
        idle.setAccessible(true);
        idle.setLong(g.commandQueue, System.currentTimeMillis());
        g.changeState("about");
        g.changeState("portal");
        key(-1);
    }

    static Object my(String field) throws Exception { return Harness.field(PortalScreen.class, g.currentScreen, field); }

    static int state() throws Exception { return ((Integer) my("state")).intValue(); }

    @Test
    public void a_parseScreenReadsComponentsPropertiesCommandsAndFocus() throws Exception {
        // queueEvent(3) on the button must yield its mapped action 101. actionFields holds one
        // int[] per map, in page order, with the action first and then the ids it submits.
        ScreenSpec spec = g.midlet.getResources().parseScreen(page(), true);
        assertEquals("cash 11 3", spec.title + " " + spec.focusId + " " + spec.items.length);   // the command is no component
        LabelItem label = (LabelItem) spec.items[0];
        assertEquals("1 Hello white", label.id + " " + label.getText() + " " + label.getFont().getName());
        EditBox box = (EditBox) spec.items[1];
        assertEquals("11 abcde 5", box.id + " " + box.getText() + " " + box.getMaxLength());   // max length cuts the text
        spec.items[2].queueEvent(3);
        assertEquals(101, spec.items[2].pollEvent());
        MenuCommand cmd = spec.commands[0];
        assertEquals("13 Close 109", cmd.getItem().id + " " + cmd.getText() + " " + cmd.getAction());
        assertArrayEquals(new int[] {101, 11}, (int[]) spec.actionFields.elementAt(0));   // action 101 submits box 11
        assertArrayEquals(new int[] {109}, (int[]) spec.actionFields.elementAt(1));
    }

    @Test
    public void b_fullScreenFillsTheFormFocusesAndSubmitsOrGoesBackBy60() throws Exception {
        enter(3, "");
        ScreenLoader l = g.midlet.getResources();
        // The 14-byte body is 4 for the width, 4 for the height, 1 for the language, 4 for the int
        // 4 and 1 for the kind.
        assertArrayEquals(new W().b(59).s(14).i(l.width).i(l.height).b(g.midlet.getLanguage()).i(4).b(3).get(), wire.lastElement());
        assertEquals(1, state());                                        // waiting for the page
        // Tag 1985, with page() as its one chunk, loads the page.
        reply(1985, page());
        assertEquals(0, state());
        FormPanel f = (FormPanel) my("form");
        assertSame(f.findById(11), f.getFocused());                      // the page's initial focus
        key(Harness.DOWN);
        key(Harness.FIRE);                                               // the button: action 101 with box 11
        assertEquals("cash " + f.id + " 101 abcde", sent60());
        assertEquals(1, state());
        reply(101);                                                      // the answer to 101 ends the wait
        assertEquals(0, state());
        key(Harness.RIGHT_SOFT);                                         // Back: action 1, no values
        assertEquals("cash 4 1", sent60());
    }

    static byte[] change(int id, int property, W value) throws IOException {
        // A type-6 chunk: 16-bit 0, the id as a UTF string, the property byte, then the value's
        // bytes.
        W w = new W().b(6).s(0).u("" + id).b(property);
        w.write(value.get());
        return w.get();
    }

    @Test
    public void c_chunksAddRemoveChangeAndClearTheForm() throws Exception {
        enter(3, "");
        reply(1985, page());
        FormPanel f = (FormPanel) my("form");
        // 2: labels 7 and 8 after anchor 1, command 14 with action 110 that submits box 11
        reply(0, new W().b(2).s(0).u("cash").u("1").el(9, 3, 7).b(3).u("Added").b(4).u("white")
            .el(9, 3, 8).b(3).u("Next").b(4).u("white")
            .el(60, 4, 14).b(3).u("More").map(110, 11).b(59).b(0).get());
        assertEquals(f.indexOf(f.findById(1)) + 1, f.indexOf(f.findById(7)));
        assertEquals(f.indexOf(f.findById(7)) + 1, f.indexOf(f.findById(8)));   // in the order sent
        // 3: remove 7; 6: label text, edit box input mode, visibility
        reply(0, new byte[] {3, 0, 0, 7}, change(1, 3, new W().u("Changed")), change(11, 36, new W().b(3)),
            change(12, 24, new W().b(0)));
        // All four chunks of the one reply have been applied by the time reply returns.
        assertNull(f.findById(7));
        assertEquals("Changed", ((LabelItem) f.findById(1)).getText());
        assertEquals(3, ((EditBox) f.findById(11)).getInputMode());
        assertFalse(f.findById(12).visible);
        int[] keys = {Harness.LEFT_SOFT, Harness.DOWN, Harness.FIRE};    // command menu: More
        for (int k : keys) key(k);
        assertEquals("cash 3 110 abcde", sent60());
        reply(110);
        reply(0, new byte[] {4});                                        // 4: clear
        assertEquals(0, f.items.size());
        reply(0, new W().b(2).s(0).u("cash").u("").b(99).b(0).get());   // an element the client has not: error
        assertEquals(2, state());
        assertEquals("1 2 99", my("errorText"));
        key(Harness.RIGHT_SOFT);
        assertEquals("about", Harness.state());                         // Back from the error leaves the portal
    }

    @Test
    public void d_closeGoesToPortalNextOnceThenBack() throws Exception {
        enter(4, "conn_help");
        // A page that is only the byte 5 closes the portal; the first close goes to PORTAL_NEXT
        // and resets it to an empty string.
        reply(1985, new byte[] {5});
        assertEquals("conn_help", Harness.state());
        assertEquals("", g.model.getAttribute("PORTAL_NEXT"));
        enter(4, "");
        reply(1985, new byte[] {5});
        assertEquals("about", Harness.state());                         // no PORTAL_NEXT: the previous state
    }

    @Test
    public void e_promptSendsTheSmsThenRunsItsAcceptActionAnd8OpensTheUrl() throws Exception {
        enter(3, "");
        reply(1985, page());
        // One reply carries a type-7 chunk with a number, a text and the values 201 and 202, plus
        // a type-8 chunk with a URL; the portal then waits again in state 1.
        reply(77, new W().b(7).s(0).u("5550100").u("BUY 100").u("201").u("202").get(),
            new W().b(8).u("http://mopo.example/pay").get());
        assertEquals(1, state());
        Harness.waitOut("SMS to 5550100: BUY 100");
        // Keeps ticking until a 60 is the newest packet, since the accept action with 201 is not
        // expected in the same tick as the SMS.
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() throws Exception {
                key(-1);
                return wire.lastElement()[0] == 60;
            }
        }, 5000, "the accept action");
        assertEquals("cash 0 201", sent60());
        Harness.waitOut("device handle the following URL: http://mopo.example/pay");   // 8: platformRequest
    }

    // the text form on the box, as showNativeScreen(5) opens it: type, press OK
    static String type(EditBox box, String text, int constraints) throws Exception {
        // Builds the form as the portal's input screen does, checks the TextField constraints,
        // types the text, presses the private okCommand and returns what the box then holds.
        TranslitInputForm t = new TranslitInputForm(g, box);
        Form f = (Form) t.getForm();
        TextField field = (TextField) f.get(0);
        assertEquals(constraints, field.getConstraints());
        field.setString(text);
        t.commandAction((Command) Harness.field(TranslitInputForm.class, t, "okCommand"), f);
        return box.getText();
    }

    @Test
    public void f_textEntryKeepsModesDecimalsAndTransliterates() throws Exception {
        // Input modes 1, 2, 3 and 0 give NUMERIC, PASSWORD, DECIMAL and ANY fields. With the white
        // font, typed text is transliterated; with the system font it is kept.
        EditBox box = new EditBox(0, g.midlet.getResources());
        box.setFont(ResourceManager.getInstance().getFont("white"));
        box.setInputMode(1);
        assertEquals("2500", type(box, "2500", TextField.NUMERIC));
        box.setInputMode(2);
        assertEquals("parol1", type(box, "Пароль1", TextField.PASSWORD)); // capitals come out small
        box.setInputMode(3);
        box.setText("");
        assertEquals("12.34", type(box, "12.345", TextField.DECIMAL));   // at most two decimals
        assertEquals("7", type(box, "7.", TextField.DECIMAL));           // no trailing point
        box.setInputMode(0);
        assertEquals("shuka, elka! *", type(box, "Щука, ёлка! €", TextField.ANY));
        // Three letters transliterate to more than four characters, which the maximum size of 4
        // then cuts to shsh.
        box.setMaxSize(4);
        assertEquals("shsh", type(box, "щщщ", TextField.ANY));           // cut after transliterating
        box.setMaxSize(32);
        box.setFont(ResourceManager.getInstance().getFont("system"));    // a FontRenderer: kept as typed
        assertEquals("Щука €", type(box, "Щука €", TextField.ANY));
    }

    @Test
    public void g_aPageWithNoComponentsPaintsAndTakesATap() throws Exception {
        enter(3, "");
        // A page with focus id 0, no components and only a Close command.
        reply(1985, new W().b(1).s(0).u("empty").s(0).el(60, 4, 13).b(3).u("Close").map(109).b(59).b(0).get());
        assertEquals(0, state());
        FormPanel f = (FormPanel) my("form");
        assertEquals(0, f.items.size());
        f.paint(Image.createImage(240, 320).getGraphics(), g.midlet.getResources());
        // Pointer input at (120, 100) on the empty form must leave the screen in state 0.
        g.processInput(-1, new int[] {120, 100}, 0, 0);
        assertEquals(0, state());
    }
}
