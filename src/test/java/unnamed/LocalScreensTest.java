/*
 * Checks three screens that need no server: connection help, about and quit. The tests run in name
 * order, so each one starts on the login screen the last one returned to. Output is captured
 * before the MIDlet starts so that printed SMS lines can be awaited.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5, 6 and 7, which work without the server: connection help, about, quit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocalScreensTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.captureOut();
        Harness.startMidlet();
    }

    @Test
    public void a_connectionHelpSendsShowsAndOpensTheSmsForm() throws Exception {
        // Component 3017 on the login screen opens connection help; the keys then bring up entry 0
        // of category 0.
        Harness.fire(3017);
        Harness.waitState("conn_help", 5000);
        Harness.keys(Harness.FIRE, Harness.FIRE, Harness.DOWN, Harness.FIRE, Harness.FIRE);
        HelpEntry sms = HelpTable.instance.getEntry(HelpTable.instance.categories[0], 0);
        // Each kind is checked by its effect: kind 0 sends the entry's own text by SMS, kind 1
        // opens a form for the user's text, and kind 2 only shows text, with component 496 hidden.
        assertEquals(0, sms.kind);
        assertTrue(Harness.find(496).visible);
        Harness.keys(Harness.DOWN, Harness.FIRE);
        Harness.waitOut("SMS to " + sms.number + ": " + sms.text);

        Harness.keys(Harness.UP, Harness.FIRE, Harness.DOWN, Harness.FIRE);
        HelpEntry form = HelpTable.instance.getEntry(HelpTable.instance.categories[0], 1);
        assertEquals(1, form.kind);
        assertEquals(form.description, ((TextArea) Harness.find(495)).getText());
        Harness.keys(Harness.DOWN, Harness.FIRE);
        // Null leaves the first form field as it is; the question goes into the second.
        Harness.form("sendCommand", null, "my question");
        Harness.waitOut("SMS to " + form.number + ": my question");

        Harness.keys(Harness.UP, Harness.FIRE, Harness.DOWN, Harness.FIRE);
        HelpEntry text = HelpTable.instance.getEntry(HelpTable.instance.categories[0], 2);
        assertEquals(2, text.kind);
        assertEquals(text.text, ((TextArea) Harness.find(495)).getText());
        assertFalse(Harness.find(496).visible);
        Harness.keys(Harness.RIGHT_SOFT);
        Harness.waitState("login", 5000);
    }

    @Test
    public void b_aboutShowsTheVersionAndTheYear() throws Exception {
        Harness.menu(Harness.LEFT_SOFT, 3);
        Harness.waitState("about", 5000);
        String text = ((TextArea) Harness.find(484)).getText();
        assertTrue(text, text.indexOf("1.0.0") >= 0);
        assertTrue(text, text.indexOf("%") < 0);
        Harness.keys(Harness.RIGHT_SOFT);
        Harness.waitState("login", 5000);
    }

    @Test
    public void c_quitAsksNoStaysYesEnds() throws Exception {
        // Right soft asks with message 117. A second right soft answers no and the loop keeps
        // running, while right then left soft answers yes and the loop's running flag must drop.
        Harness.keys(Harness.RIGHT_SOFT);
        assertEquals(Harness.midlet.getResources().getString(117), GameScreen.messageList.getText());
        Harness.keys(Harness.RIGHT_SOFT);
        assertEquals("login", Harness.state());
        assertTrue(Harness.game.loop.running);
        Harness.keys(Harness.RIGHT_SOFT, Harness.LEFT_SOFT);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !Harness.game.loop.running;
            }
        }, 5000, "the end of the program");
    }
}
