package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Job 1: the MIDlet starts in its host, shows the loading screen, then the login screen; the host may pause it meanwhile. */
public class StartTest {

    /**
     * Each test below starts the MIDlet through the harness, which leaves it on the login screen.
     */
    @Test
    public void startsOnTheLoginScreenWithItsFieldsAndSoftKeys() throws Exception {
        Harness.startMidlet();
        assertEquals("login", Harness.state());
        assertTrue(Harness.find(126) instanceof EditBox);
        assertTrue(Harness.find(128) instanceof EditBox);
        assertTrue(Harness.find(129) instanceof CheckBoxItem);
        assertTrue(GameScreen.leftMenu.items.size() > 0);
        assertTrue(GameScreen.rightMenu.items.size() > 0);

        // a pause and resume while StartupTask has not yet set the controller, then with it set
        MIDletAccess host = MIDletBridge.getMIDletAccess(Harness.midlet);
        // Clearing the controller recreates the moment before StartupTask sets it: pauseApp and
        // startApp must then do nothing and not throw.
        Harness.midlet.game = null;
        try {
            host.pauseApp();
            host.startApp();
        } finally {
            // Restored in finally, so the asserts below and later tests still see the controller.
            Harness.midlet.game = Harness.game;
        }
        // With the controller set, a pause suspends the loop and a resume releases it.
        host.pauseApp();
        assertTrue(Harness.game.loop.suspended);
        host.startApp();
        assertFalse(Harness.game.loop.suspended);
    }
}
