/*
 * Checks widget rules inside the running midlet while its loop is paused, so each test advances
 * the program one processInput step at a time through tick and enter. Widgets come from the
 * layouts the screens load and are found by numeric id. The connection is marked as connected once
 * for the whole class. A recording font keeps the last string drawn, so painting can be checked
 * without reading pixels. The paint tests have a five-second timeout, so a paint that never
 * returns fails. The tests share one game, which is why several restore font, mode, size or text
 * at their end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the widgets as ScreenLoader builds them: EditBox, CheckBoxItem, ListView, TextArea. */
public class WidgetRulesTest {

    static GameStateController game;

    @BeforeClass
    public static void start() throws Exception {
        Harness.startMidlet();
        game = Harness.game;
        game.pauseLoop(); // the test runs the program's ticks itself
        Thread.sleep(300);
        // This is set once and never cleared in this class, so every test runs as if connected.
        game.model.connection.connected = true;
    }

    /**
     * One program step with the given key. A key of -1 is used as a step that presses nothing and
     * only lets queued events through.
     */
    static void tick(int key) {
        game.processInput(key, null, 0, 0);
    }

    static Component enter(String state, int focus) {
        // The state changes only when the program is not already in it, so a widget keeps the
        // values an earlier step gave it. The tick after setFocus consumes the focus events, so a
        // test's first key does not mix with them.
        if (Harness.state() != state) {
            game.changeState(state);
        }
        Component c = Harness.find(focus);
        ((GameScreen) game.currentScreen).setFocus(c);
        tick(-1); // drop the focus events
        return c;
    }

    @Test
    public void clearKeyDeletesOneCharacterAndQueuesTextChanged() {
        // The user name is filled in first, before the password field is focused.
        game.changeState("register");
        ((EditBox) Harness.find(162)).setText("bob");
        EditBox pass = (EditBox) enter("register", 163);
        pass.setText("x7Qm2p");
        tick(-1);
        assertFalse(Harness.find(169).visible); // strong: six characters
        tick(Harness.CLEAR);
        // One CLEAR removes only the last character, leaving five of the six.
        assertEquals("x7Qm2", pass.getText());
        assertTrue(Harness.find(169).visible);  // event 9 -> -6 re-checked it on the same tick
    }

    /** Records what a widget draws. */
    static final class Recorder implements TextFont {
        String drawn;
        public int charWidth(char c) { return 6; }
        public int charsWidth(char[] c, int len) { return 6 * len; }
        public int drawChar(Graphics g, char c, int x, int y) { return 6; }
        public void drawString(Graphics g, String s, int x, int y, int w, int h, int a) { drawn = s; }
        public int getHeight() { return 12; }
        public boolean isCharSupported(char c) { return true; }
        public String getName() { return "rec"; }
        public int stringWidth(String s) { return 6 * s.length(); }
    }

    @Test
    public void fireOpensTextEntryAndTextKeepsToTheMax() throws Exception {
        EditBox box = (EditBox) enter("login", 126);
        box.setText("bob");
        tick(Harness.FIRE); // event 3 -> -200 -> the native text form
        // The helper fills the native field with "alice" and presses its okCommand. The sleep
        // gives the text time to come back into the box.
        TextField f = (TextField) Harness.form("okCommand", "alice").get(0);
        assertEquals(box.getMaxLength(), f.getMaxSize());
        assertEquals(0, f.getConstraints() & TextField.PASSWORD);
        Thread.sleep(300);
        assertEquals("alice", box.getText());
        String s = "abcdefghijklmnopqrstuvwxyz0123456789ABCD";
        box.setText(s);
        // A 40-character string is cut to the box's maximum length.
        assertEquals(s.substring(0, box.getMaxLength()), box.getText());
        box.setMaxSize(5); // a smaller max cuts the text already there
        assertEquals("abcde", box.getText());
        // The size and an empty text are restored, because later tests use the same login screen.
        box.setMaxSize(32);
        box.setText("");
    }

    @Test
    public void passwordModeMasksDrawnTextAndNativeField() throws Exception {
        EditBox box = (EditBox) enter("login", 128);
        Recorder rec = new Recorder();
        TextFont font = box.getFont();
        box.setFont(rec);
        box.setText("s3cret");
        Graphics g = Image.createImage(240, 320).getGraphics();
        box.paint(g, game.midlet.getResources());
        assertEquals("s3cret", rec.drawn); // the login layout sets no input mode
        box.setInputMode(2);
        box.paint(g, game.midlet.getResources());
        // Input mode 2 draws one '*' for each character, so six characters give six stars.
        assertEquals("******", rec.drawn);
        tick(Harness.FIRE);
        // The native field is closed with its backCommand, so the box keeps the text it had.
        TextField f = (TextField) Harness.form("backCommand").get(0);
        assertEquals(TextField.PASSWORD, f.getConstraints() & TextField.PASSWORD);
        Thread.sleep(300);
        box.setInputMode(0);
        box.setFont(font);
        box.setText("");
    }

    @Test
    public void checkBoxToggleOffClearsStoredCredentials() {
        CheckBoxItem cb = (CheckBoxItem) enter("login", 129);
        game.midlet.saveRecord("username", "bob".getBytes());
        game.midlet.saveRecord("password", "pw".getBytes());
        assertTrue(cb.isChecked());
        tick(Harness.FIRE); // off: event 4 -> 30
        assertFalse(cb.isChecked());
        // Unchecking leaves both records present but empty, with zero-length bytes instead of
        // deleted.
        assertEquals(0, game.midlet.loadRecord("username").length);
        assertEquals(0, game.midlet.loadRecord("password").length);
        game.midlet.saveRecord("username", "bob".getBytes());
        tick(Harness.FIRE); // on again: nothing cleared
        assertTrue(cb.isChecked());
        // Checking again clears nothing, so the user name saved in between survives.
        assertEquals("bob", new String(game.midlet.loadRecord("username")));
    }

    @Test
    public void pressedButtonDrawsTheFocusedSkin() {
        ButtonPainter gold = game.midlet.getResources().getButtonStyle("gold");
        int[] pressed = new int[1], plain = new int[1], focusedSkin = new int[1], plainSkin = new int[1];
        Image img = Image.createImage(40, 16);
        // Pixel (1, 8) is sampled after each drawing of the gold button, pressed and not pressed,
        // and of sprites 300 and 303. The pressed button must match sprite 300 and the plain one
        // sprite 303, and the two sprites must differ.
        gold.drawButton(img.getGraphics(), null, false, true, 0, 0, 40, 16);
        img.getRGB(pressed, 0, 1, 1, 8, 1, 1);
        gold.drawButton(img.getGraphics(), null, false, false, 0, 0, 40, 16);
        img.getRGB(plain, 0, 1, 1, 8, 1, 1);
        game.midlet.getResources().getSprite(300).draw(img.getGraphics(), 0, 0); // top half: focused
        img.getRGB(focusedSkin, 0, 1, 1, 8, 1, 1);
        game.midlet.getResources().getSprite(303).draw(img.getGraphics(), 0, 0);
        img.getRGB(plainSkin, 0, 1, 1, 8, 1, 1);
        assertTrue(focusedSkin[0] != plainSkin[0]);
        assertEquals(focusedSkin[0], pressed[0]);
        assertEquals(plainSkin[0], plain[0]);
    }

    @Test(timeout = 5000)
    public void tileOfAZeroWidthImageEnds() {
        ImageBox tile = new ImageBox(0); // as CardView builds its highlight
        tile.setBounds(0, 0, 40, 32);
        // The sprite taken from 300 is 0 pixels wide and 16 high. In mode 3, paint must still
        // return on a 40 by 32 tile, or the timeout fails the test.
        tile.setImage(new Sprite(game.midlet.getResources().getSprite(300), 0, 0, 0, 16));
        tile.setMode((byte) 3);
        tile.paint(Image.createImage(240, 320).getGraphics(), game.midlet.getResources());
    }

    @Test(timeout = 5000)
    public void wrappedTextInARoomNarrowerThanACharacterEnds() {
        Recorder rec = new Recorder(); // 6 pixels a character
        // A 4-pixel room is narrower than one 6-pixel character, and paint must still end. A
        // 12-pixel room fits two characters.
        new WrappedText(rec, "Bob", 1).paint(Image.createImage(240, 320).getGraphics(), 0, 0, 4, 24, false);
        new WrappedText(rec, "Bob", 1).paint(Image.createImage(240, 320).getGraphics(), 0, 0, 12, 24, false);
        assertEquals("b", rec.drawn); // the wider room still wraps: "Bo", then "b"
    }

    static void choose(int... keys) {
        tick(Harness.FIRE); // open
        for (int k : keys) {
            tick(k);
        }
        tick(Harness.FIRE); // choose and close
        // Four empty ticks let a choice's chain of events finish, such as the event 6 to -3 step
        // that the next test relies on.
        for (int i = 0; i < 4; i++) {
            tick(-1); // a widget's events reach the screen one per tick
        }
    }

    @Test
    public void listSelectionStaysInRangeAndEventSixOnlyOnChange() {
        ListView cats = (ListView) enter("conn_help", 493); // not circular
        ListView items = (ListView) Harness.find(494);      // circular
        choose(Harness.UP);
        assertEquals(0, cats.getSelectedIndex());
        int n = HelpTable.instance.categories.length;
        // Starting from row 0, n DOWN presses are one more than the list needs to reach its end.
        // The last press must not move past n - 1.
        int[] downs = new int[n]; // one more than the rows below the first
        java.util.Arrays.fill(downs, Harness.DOWN);
        choose(downs);
        assertEquals(n - 1, cats.getSelectedIndex());
        int rows = HelpTable.instance.getLabels(cats.getSelectedText()).length;
        assertTrue(rows > 1);
        ((GameScreen) game.currentScreen).setFocus(items);
        // The choice on the category list above reset this list through -3, and UP then wraps it
        // to the last row.
        choose(Harness.UP); // circular: wraps to the last row
        assertEquals(rows - 1, items.getSelectedIndex());
        // DOWN from the last row of the circular list wraps back to row 0.
        choose(Harness.DOWN);
        assertEquals(0, items.getSelectedIndex());
        ((GameScreen) game.currentScreen).setFocus(cats);
        choose(); // same row: no event 6, so the item list (-3 resets it) keeps its choice
        assertEquals(0, items.getSelectedIndex());
        choose(Harness.UP); // another row: event 6 -> -3
        assertEquals(-1, items.getSelectedIndex());
    }

    @Test
    public void fewerItemsDropASelectionBeyondThem() {
        ListView items = (ListView) enter("conn_help", 494);
        items.setItems(new String[] {"a", "b", "c"});
        items.setSelectedIndex(1);
        items.setItems(new String[] {"x", "y"});
        // Index 1 is still valid among two items, so it is kept.
        assertEquals(1, items.getSelectedIndex());
        items.setSelectedIndex(1);
        items.setItems(new String[] {"z"});
        // With one item, index 1 is out of range, so the selection becomes -1.
        assertEquals(-1, items.getSelectedIndex());
        assertNull(items.getSelectedText()); // no stale row
    }

    static int presses(TextArea v, int key) {
        int n = 0;
        // Counts how many presses in a row the area accepts. The cap of 100 makes a key that is
        // always accepted fail on the count instead of hanging.
        while (v.onKeyPressed(key) && n < 100) {
            n++;
        }
        return n;
    }

    @Test
    public void textAreaScrollsBetweenFirstAndLastPage() {
        enter("conn_help", 493);
        TextArea v = (TextArea) Harness.find(495);
        v.setPageSize(8);
        v.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18\n19\n20");
        int lines = v.lineStarts.length;
        assertTrue(lines >= 20);
        assertFalse(v.onKeyPressed(Harness.UP));         // at the first page
        // In line mode each press moves one line, so 20 lines with an 8-line page take 12 presses
        // down to the last page and 12 back up.
        assertEquals(lines - 8, presses(v, Harness.DOWN)); // stops at the last page
        assertEquals(lines - 8, presses(v, Harness.UP));
        v.setScrollMode(1); // a page per key
        // In page mode the count rounds up: 12 lines to scroll give (12 + 7) / 8 = 2 presses.
        assertEquals((lines - 8 + 7) / 8, presses(v, Harness.DOWN));
        v.setScrollMode(0);
        v.setText("short");
        assertFalse(v.onKeyPressed(Harness.DOWN));
    }

    static void tap(Rectangle b) {
        // The tap is a pointer position at the rectangle's centre; bounds (0, 300, 40, 20) give
        // (20, 310).
        game.processInput(-1, new int[] {b.x + b.width / 2, b.y + b.height / 2}, 0, 0);
    }

    @Test
    public void menuWithoutASelectionTakesTicksAndATap() {
        enter("login", 126);
        SelectionMenu m = GameScreen.leftMenu;
        tick(Harness.LEFT_SOFT);
        assertTrue(m.menuOpen);
        m.selectIndex(-1); // no current selection
        // The error text is cleared first, so only an error raised by the following tick would
        // count.
        CrashReport.errorText = null;
        tick(-1);
        assertNull(CrashReport.errorText); // the tick polled the open menu
        tap(m.itemAt(3).getItem().bounds); // About (action 5)
        tick(-1);
        // The tap picks the item on that tick, and the state becomes "about" on the next one.
        assertEquals("about", Harness.state());
    }

    @Test
    public void gridTapOnAnEmptyCellSelectsTheRow() {
        game.model.cache.stakes = new Stakes[0];
        game.changeState("gametypes");
        DataGrid grid = (DataGrid) Harness.find(530);
        grid.addRow(new Selectable[] {new LabelDrawer(grid.font, "5/10", grid.padding)});
        grid.addRow(new Selectable[1]); // a row with an empty cell
        // Resource 46 gives the gap above the first row. With rows 18 high, the tapped rectangle
        // starts at the second row's top, at topInset + gap + 18, and its centre lands inside that
        // row. For a gap of 4 and an inset of 2, the row spans offsets 24 to 42 and the tap lands
        // at 33.
        int gap = Integer.parseInt(game.midlet.getResources().getString(46));
        CrashReport.errorText = null;
        tap(new Rectangle(grid.bounds.x, grid.bounds.y + grid.topInset + gap + 18, 40, 18)); // rows are 18 high
        assertEquals(1, grid.getSelectedRow());
        // Selecting a row whose cell is null must leave no error text.
        assertNull(CrashReport.errorText);
    }
}
