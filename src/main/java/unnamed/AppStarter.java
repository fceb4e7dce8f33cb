package unnamed;

/**
 * Start-up settings holder of the MIDlet (MoPoMIDlet.settings / getStore()).
 */
public final class AppStarter {
}
