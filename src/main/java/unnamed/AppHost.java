package unnamed;

/**
 * What the program needs of its host MIDlet (implemented by MoPoMIDlet).
 */
public interface AppHost {

    ScreenLoader getResources();

    MidiPlayer getPlayer();

    void showCanvas();

    void endLoading();

    String getString(String key);

    /**
     * Reads the record saved by saveRecord under the same name.
     */
    byte[] loadRecord(String name);

    void saveRecord(String name, byte[] data);

    void deleteRecord(String name);

    /**
     * The meaning of payload depends on code.
     */
    void showNativeScreen(byte code, Object payload);

    void openUrl(String url);

    byte getLanguage();

    String getAppProperty(String key);

    void notifyDestroyed();
}
