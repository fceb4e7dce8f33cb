package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the MIDlet starts in its host, shows the loading screen, then the login screen. */
public class StartTest {

    @Test
    public void startsOnTheLoginScreenWithItsFieldsAndSoftKeys() throws Exception {
        Harness.startMidlet();
        assertEquals("login", Harness.state());
        assertTrue(Harness.find(126) instanceof EditBox);
        assertTrue(Harness.find(128) instanceof EditBox);
        assertTrue(Harness.find(129) instanceof CheckBoxItem);
        assertTrue(GameScreen.leftMenu.items.size() > 0);
        assertTrue(GameScreen.rightMenu.items.size() > 0);
    }
}
