package unnamed;

/**
 * What the program needs of its host MIDlet (implemented by MoPoMIDlet).
 */
public interface AppHost {

    ScreenLoader getResources();

    MidiPlayer getScreen();

    void refresh();

    void flush();

    String getString(String key);

    byte[] loadRecord(String name);

    void saveRecord(String name, byte[] data);

    void deleteRecord(String name);

    void postMessage(byte code, Object payload);

    void clearRecord(String url);

    byte getMode();

    String getAppProperty(String key);

    void notifyDestroyed();
}
