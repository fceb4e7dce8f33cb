package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2: log in against the server stand-in. */
public class LoginTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startMidlet();
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    @Test
    public void logsInToTheMainMenu() throws Exception {
        Harness.logIn("demo", "demo1234");
        Harness.waitState("mainmenu", 15000);
        assertEquals("demo", Harness.game.model.account.name);
    }
}
