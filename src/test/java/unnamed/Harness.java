/*
 * Drives the client end to end: it starts a server process from stubs/server/StubServer.java and
 * waits for loopback port 3047, runs the MIDlet in headless MicroEmulator on a daemon thread, and
 * feeds key codes into the game's own loop. The static fields are shared state, so startServer
 * must come before serverCommand and waitServer, and startMidlet before the key, state and form
 * helpers. Waits poll until a timeout, which fails with an AssertionError. Native forms are
 * answered by reading their private listener and command fields through reflection.
 */
package unnamed;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.fenbeza.platform.MoPoMIDlet;

/**
 * Runs MoPo as its users do: the server stand-in on loopback and the MIDlet in MicroEmulator (headless),
 * with keys handed to the program's own loop.
 */
final class Harness {

    /**
     * Key codes for game.loop.onKey; menu() compares a soft key with LEFT_SOFT to pick
     * GameScreen's left or right menu.
     */
    static final int UP = 1, LEFT = 2, LEFT_SOFT = 3, RIGHT_SOFT = 4, RIGHT = 5, DOWN = 6, CLEAR = 7, FIRE = 8;

    static Process server;
    /**
     * Named by System.nanoTime so each start gets its own log; waitServer rereads the whole file
     * on every poll.
     */
    static File serverLog;
    static MoPoMIDlet midlet;
    static GameStateController game;

    static void startServer() throws Exception {
        // Runs this JVM's own java launcher on a single source file; standard error is merged into
        // the log so waitServer sees both streams.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.io.tmpdir=target", "stubs/server/StubServer.java");
        pb.redirectErrorStream(true);
        serverLog = new File("target/stub-server-" + System.nanoTime() + ".log");
        pb.redirectOutput(serverLog);
        server = pb.start();
        // Tries to connect every 200 ms for up to 30 s, then rethrows the last failure. A connect
        // that works after the started process has already exited means another process holds the
        // port.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                new Socket("127.0.0.1", 3047).close();
                if (!server.isAlive()) throw new IllegalStateException("port 3047 is taken by another server");
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    static void serverCommand(String line) throws Exception {
        OutputStream out = server.getOutputStream();
        // One newline-ended UTF-8 line per command, flushed so the server can read it at once.
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }

    /** Waits until the server stand-in has printed a line containing the text, after the given number of lines. */
    static int waitServer(final String text, final int after) throws Exception {
        // A one-element array carries the match out of the anonymous Condition. The result is the
        // 1-based number of the matching line, so it can be passed back as the count to skip: a
        // match at index 4 returns 5, and the next search starts at index 5.
        final int[] at = {-1};
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                java.util.List<String> lines = java.nio.file.Files.readAllLines(serverLog.toPath());
                for (int i = after; i < lines.size(); i++) {
                    if (lines.get(i).indexOf(text) >= 0) {
                        at[0] = i + 1;
                        return true;
                    }
                }
                return false;
            }
        }, 20000, "the server to print " + text);
        return at[0];
    }

    static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Starts the MIDlet and waits for its login screen. */
    static void startMidlet() throws Exception {
        // Headless.main runs on a daemon thread so the test thread can go on and the JVM can still
        // exit; the arguments give the class loader, the JAD for properties, a 240 by 320
        // resizable device and the MIDlet class.
        Thread t = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "src/main/jad/MoPo.jad",
                        "--resizableDevice", "240", "320", "com.fenbeza.platform.MoPoMIDlet"});
            }
        });
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + 30000;
        // Polls every 100 ms, for up to 30 s, until the current MIDlet is of the expected class
        // and has built its controller.
        while (!(MIDletBridge.getCurrentMIDlet() instanceof MoPoMIDlet) || ((MoPoMIDlet) MIDletBridge.getCurrentMIDlet()).game == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet did not start");
            Thread.sleep(100);
        }
        midlet = (MoPoMIDlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.game;
        waitState("login", 10000);
    }

    static String state() {
        StateScreen s = game.currentScreen;
        return s == null ? null : s.getStateName();
    }

    static void waitState(String name, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!name.equals(state())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("state " + state() + ", expected " + name);
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    static void waitFor(Condition c, long ms, String what) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + " in state " + state());
            Thread.sleep(50);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Presses keys (the canvas's key codes) through the program's loop. */
    static void keys(int... codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            // After onKey, RepaintThread's private pendingKey is polled until it reads -1, for at
            // most 3 s, and a timeout here does not fail; a 120 ms pause then comes before the
            // next key.
            game.loop.onKey(codes[i]);
            long end = System.currentTimeMillis() + 3000;
            while (((Integer) field(RepaintThread.class, game.loop, "pendingKey")).intValue() != -1
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            Thread.sleep(120);
        }
    }

    static Component find(int id) {
        return game.components.findItemById(id);
    }

    /** Focuses a component of the current screen and presses fire on it. */
    static void fire(int id) throws Exception {
        ((GameScreen) game.currentScreen).setFocus(find(id));
        // The component was focused directly, not by keys, which needs a GameScreen as the current
        // screen.
        keys(FIRE);
    }

    /** Focuses an edit box, fires on it, types into the native text form that opens and presses its OK. */
    static void type(int id, String text) throws Exception {
        // Taken before firing so the last wait can tell that the native form has closed and the
        // canvas is current again.
        final Displayable canvas = midlet.canvas;
        fire(id);
        waitFor(new Condition() {
            public boolean holds() {
                return Display.getDisplay(midlet).getCurrent() instanceof Form;
            }
        }, 5000, "the text entry form");
        Form form = (Form) Display.getDisplay(midlet).getCurrent();
        ((TextField) form.get(0)).setString(text);
        // listener is declared in Displayable and okCommand in the listener's own class; calling
        // commandAction with them acts as pressing OK.
        CommandListener l = (CommandListener) field(Displayable.class, form, "listener");
        l.commandAction((Command) field(l.getClass(), l, "okCommand"), form);
        waitFor(new Condition() {
            public boolean holds() {
                return Display.getDisplay(midlet).getCurrent() == canvas;
            }
        }, 5000, "the canvas back");
        Thread.sleep(300);
    }

    /** Waits for a native form, fills its text fields (null leaves one as it is) and presses the named command. */
    static Form form(String command, String... texts) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return Display.getDisplay(midlet).getCurrent() instanceof Form;
            }
        }, 5000, "a native form");
        Form form = (Form) Display.getDisplay(midlet).getCurrent();
        // texts[i] goes into form item i, so the arguments follow the form's item order.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) ((TextField) form.get(i)).setString(texts[i]);
        }
        CommandListener l = (CommandListener) field(Displayable.class, form, "listener");
        l.commandAction((Command) field(l.getClass(), l, command), form);
        return form;
    }

    /**
     * Holds everything printed since captureOut and is never cleared, so waitOut can match text
     * printed by an earlier test in the same run.
     */
    static final StringBuffer out = new StringBuffer();

    /** Keeps what the program prints (the stand-ins print SMS and device calls). */
    static void captureOut() {
        final java.io.PrintStream real = System.out;
        // Each byte goes on to the real System.out and into the buffer as one char, under the
        // buffer's lock, which is the lock waitOut reads under.
        System.setOut(new java.io.PrintStream(new OutputStream() {
            public void write(int b) {
                real.write(b);
                synchronized (out) {
                    out.append((char) b);
                }
            }
        }, true));
    }

    static void waitOut(final String text) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                synchronized (out) {
                    return out.indexOf(text) >= 0;
                }
            }
        }, 10000, "output " + text);
    }

    static Object field(Class c, Object o, String name) throws Exception {
        // getDeclaredField searches only class c, not its superclasses, so callers pass the
        // declaring class.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Logs in from the login screen with the given name and password. */
    static void logIn(String user, String pass) throws Exception {
        // Component 126 takes the name and 128 the password, then item 0 of the left soft-key menu
        // is picked.
        type(126, user);
        type(128, pass);
        menu(LEFT_SOFT, 0);
    }

    static int indexOf(SelectionMenu menu, int value) {
        for (int i = 0; i < menu.items.size(); i++) {
            if (menu.itemAt(i).getAction() == value) return i;
        }
        return -1;
    }

    /** Picks the menu item with the given action value from a soft-key menu. */
    static void choose(int softKey, SelectionMenu menu, int value) throws Exception {
        int i = indexOf(menu, value);
        if (i < 0) throw new AssertionError("no menu item " + value);
        // With one item, the helper presses only the soft key.
        if (menu.items.size() == 1) keys(softKey);
        else menu(softKey, i);
    }

    /** Opens a soft-key menu and picks its item at the given index. */
    static void menu(int softKey, int index) throws Exception {
        keys(softKey);
        // Counting starts at the menu's selected index when a GameScreen is current, else at 0.
        // For example, with index 1 selected and 3 wanted, DOWN, DOWN, FIRE follow the soft key.
        int at = 0;
        if (game.currentScreen instanceof GameScreen) {
            at = (softKey == LEFT_SOFT ? GameScreen.leftMenu : GameScreen.rightMenu).selectedIndex();
        }
        for (; at < index; at++) {
            keys(DOWN);
        }
        for (; at > index; at--) {
            keys(UP);
        }
        keys(FIRE);
    }
}
