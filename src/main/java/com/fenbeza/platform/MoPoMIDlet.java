/*
 * Runs the game as a MIDlet. The first startApp shows a LoadingScreen, animated on its own thread,
 * and starts a StartupTask thread that is given this instance; endLoading later stops that screen
 * and shows the canvas. Pause and resume from the platform are passed on to the
 * GameStateController once one is set. Named byte records live in a RecordStorage whose in-memory
 * map mirrors two record stores: an index of (key, body record id) entries and the bodies
 * themselves. The "BUGREPORT" key goes instead to a separate bug store, and destroyApp shuts the
 * game down and closes all three stores.
 */
package com.fenbeza.platform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.AppHost;
import unnamed.AppStarter;
import unnamed.CrashReport;
import unnamed.GameCanvas;
import unnamed.GameStateController;
import unnamed.LoadingScreen;
import unnamed.MidiPlayer;
import unnamed.InputListener;
import unnamed.RecordStorage;
import unnamed.ScreenLoader;
import unnamed.ScreenSwitcher;
import unnamed.StartupTask;

public class MoPoMIDlet extends MIDlet implements AppHost {
    /**
     * Set on the first startApp; showMessage depends on it having been set.
     */
    private static MoPoMIDlet instance;
    /**
     * The TextBox has a 500-character limit and constraint 0 (any text), so a longer message makes
     * its constructor throw IllegalArgumentException.
     */
    public static void showMessage(String txt) { Display.getDisplay(instance).setCurrent(new TextBox("msg", txt, 500, 0)); }
    public final AppStarter settings = new AppStarter();
    public GameCanvas canvas;
    public ScreenLoader loader;
    public GameStateController game;
    public MidiPlayer player;
    private RecordStorage storage;
    /**
     * The platform calls startApp both at launch and after pauseApp; this flag tells the two apart
     * so startup runs only once.
     */
    private boolean paused = false;

    protected void startApp() {
        if (paused) {
            paused = false;
            if (game != null) {
                game.resumeLoop();
            }
        } else {
            // First launch only: the loading screen and the startup work each get a thread, so
            // startApp can return to the platform quickly.
            instance = this;
            Display.getDisplay(this);
            LoadingScreen screen = new LoadingScreen();
            Display.getDisplay(this).setCurrent(screen);
            // Set before the thread starts; endLoading later sets it false.
            screen.running = true;
            new Thread(screen).start();
            new Thread(new StartupTask(this)).start();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (game != null) {
            game.shutdown();
        }

        if (storage != null) {
            // The three closes share one try, so they run in the order index, bodies, bug store
            // and stop at the first one that throws.
            RecordStorage store = storage;
            try {
                if (store.index != null) {
                    store.index.closeRecordStore();
                }
                if (store.bodies != null) {
                    store.bodies.closeRecordStore();
                }
                if (store.bugStore != null) {
                    store.bugStore.closeRecordStore();
                }
            } catch (Throwable ignored) { }
        }
    }

    protected void pauseApp() {
        // Repeated pauseApp calls pause the game loop only once until startApp clears the flag.
        if (!paused) {
            paused = true;
            if (game != null) {
                game.pauseLoop();
            }
        }
    }

    public final AppStarter getStore() {
        return settings;
    }

    public final ScreenLoader getResources() {
        return loader;
    }

    /**
     * Needs canvas to be set already; the canvas sends every key and pointer event to this
     * listener.
     */
    public final void setInputListener(InputListener handler) {
        canvas.listener = handler;
    }

    public final MidiPlayer getPlayer() {
        return player;
    }

    public final void showCanvas() {
        // Skips setCurrent when the canvas is already showing, so the display is not switched
        // again.
        if (Display.getDisplay(this).getCurrent() != canvas) {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    /**
     * "copyID" is read from the stored record and decoded as UTF-8, "phoneModel" comes from the
     * microedition.platform system property, and any other key is looked up as an application
     * property; a missing record gives null.
     */
    public final String getString(String key) {
        if (key.equals("copyID")) {
            byte[] copyId = loadRecord("copyID");
            if (copyId != null) {
                try {
                    return new String(copyId, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    return null;
                }
            } else {
                return null;
            }
        }

        if (key.equals("phoneModel")) {
            return System.getProperty("microedition.platform");
        }

        return getAppProperty(key);
    }

    /**
     * Reads only the in-memory copy and never touches the record stores. The RecordStorage is
     * created on first use, and a name that was never saved gives null.
     */
    public final byte[] loadRecord(String name) {
        if (storage == null) {
            storage = new RecordStorage();
        }

        RecordStorage store = storage;
        if (name.equals("BUGREPORT")) {
            return store.bugReport;
        }
        return (byte[]) store.records.get(name);
    }

    /**
     * A null name or null data is ignored. A "BUGREPORT" save overwrites record 1 of the bug
     * store. Any failure there is written to CrashReport, and unsaved is then cleared.
     */
    public final void saveRecord(String name, byte[] data) {
        if (storage == null) {
            storage = new RecordStorage();
        }

        RecordStorage store = storage;
        if (name != null && data != null) {
            if (name.equals("BUGREPORT")) {
                try {
                    store.bugReport = data;
                    store.bugStore.setRecord(1, data, 0, data.length);
                } catch (Throwable ex) {
                    CrashReport.errorText = ex.toString();
                    CrashReport.errorPlace = "RMS report save error";
                    CrashReport.buildReport();
                    CrashReport.unsaved = false;
                }
                return;
            }

            try {
                // For a new key, the map is updated first. The index entry then stores the id that
                // bodies will assign next. The body is added right after that, so the two ids
                // match. Example: if bodies' next id is 5, the entry holds (name, 5) and the body
                // gets id 5.
                if (!store.records.containsKey(name)) {
                    store.records.put(name, data);
                    // Each index record holds the key and the id of its body record
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(buffer);
                    out.writeUTF(name);
                    out.writeInt(store.bodies.getNextRecordID());
                    byte[] entry = buffer.toByteArray();
                    out.close();
                    store.index.addRecord(entry, 0, entry.length);
                    store.bodies.addRecord(data, 0, data.length);
                    return;
                }

                // For an existing key, the index is scanned for the body id, and the map is
                // updated only after the body record is rewritten.
                RecordEnumeration enumeration = store.index.enumerateRecords(null, null, false);
                while (enumeration.hasNextElement()) {
                    byte[] entry = enumeration.nextRecord();
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(entry));
                    String key = in.readUTF();
                    int bodyId = in.readInt();
                    in.close();
                    if (name.equals(key)) {
                        store.bodies.setRecord(bodyId, data, 0, data.length);
                        store.records.put(name, data);
                        enumeration.destroy();
                        return;
                    }
                }
                // If no index entry matches, neither the stores nor the map change.
                enumeration.destroy();
            } catch (RecordStoreException ex) {
                // Any RecordStoreException clears the map, deletes all three record stores and
                // reopens them, so every saved record is lost, not just this one. Other Throwables
                // from the scan are dropped without a report.
                try {
                    CrashReport.errorText = ex.toString();
                    CrashReport.errorPlace = "RMS trouble. Cleared.";
                    CrashReport.buildReport();
                    store.records.clear();
                    RecordStore.deleteRecordStore("MoPo_BODY");
                    RecordStore.deleteRecordStore("MoPo_DICT");
                    RecordStore.deleteRecordStore("MoPo_BUG");
                    store.open();
                } catch (Throwable ignored) { }
            } catch (Throwable ignored) { }
        }
    }

    public final void showNativeScreen(byte code, Object payload) {
        Display disp = Display.getDisplay(this);
        // The screen change runs on a new thread, which is given the Display.
        new Thread(new ScreenSwitcher(this, code, payload, disp)).start();
    }

    public final void openUrl(String url) {
        try {
            platformRequest(url);
        } catch (Throwable ignored) { }
    }

    /**
     * Returns 1 for "en", 2 for "ru" and -1 for any other value.
     */
    public final byte getLanguage() {
        String lang = getAppProperty("Language");
        if (lang.equals("en")) {
            return 1;
        } else {
            return lang.equals("ru") ? (byte) 2 : -1;
        }
    }

    public final void endLoading() {
        // Only a LoadingScreen that is currently shown gets its running flag cleared; the canvas
        // is shown either way.
        if (Display.getDisplay(this).getCurrent() instanceof LoadingScreen) {
            ((LoadingScreen) Display.getDisplay(this).getCurrent()).running = false;
        }

        Display.getDisplay(this).setCurrent(this.canvas);
    }

    public final boolean isCanvasShown() {
        return Display.getDisplay(this).getCurrent() == canvas;
    }

    /**
     * Removes the key from the map and then deletes both of its records. A name not in the map
     * does nothing.
     */
    public final void deleteRecord(String name) {
        if (name == "CON") {
            return;
        }

        RecordStorage store = storage;
        if (store.records.containsKey(name)) {
            store.records.remove(name);
            try {
                RecordEnumeration enumeration = store.index.enumerateRecords(null, null, false);
                int position = 0;
                while (enumeration.hasNextElement()) {
                    // nextRecord gives only the bytes, so position counts the entries read. The
                    // enumeration is then reset and advanced that many times to get the matching
                    // entry's record id. Example: a match on the third entry gives position 3 and
                    // three nextRecordId calls. This needs the same order on the second pass.
                    position++;
                    byte[] entry = enumeration.nextRecord();
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(entry));
                    String key = in.readUTF();
                    int bodyId = in.readInt();
                    in.close();
                    if (name.equals(key)) {
                        // Walk the enumeration again to find the id of the matching index record
                        enumeration.reset();
                        int indexId = -1;
                        for (int i = 0; i < position; i++) {
                            indexId = enumeration.nextRecordId();
                        }
                        enumeration.destroy();
                        // Each delete has its own try, so a failure removing the index entry does
                        // not stop the body from being deleted.
                        try {
                            store.index.deleteRecord(indexId);
                        } catch (RecordStoreException ex) {
                            ex.printStackTrace();
                        }
                        try {
                            store.bodies.deleteRecord(bodyId);
                        } catch (RecordStoreException ex) {
                            ex.printStackTrace();
                        }
                        return;
                    }
                }
                enumeration.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
