package unnamed;

/*
 * "disconnected": shown over the screen that lost the connection; says so and leads back to "login".
 */
public final class DisconnectedScreen extends GameScreen {

    /**
     * The first menu is empty; the second holds only the left soft key.
     */
    private final MenuCommand[][] menus = { new MenuCommand[0], new MenuCommand[] { leftSoftKey } };

    public DisconnectedScreen(GameStateController game) {
        super(game, "disconnected");
        // the screen left stays underneath; activate() adds the bars and the menus again
        Component[] comps = { overlay, messageBox, messageList, spinner, leftMenu, rightMenu };
        for (int i = 0; i < comps.length; i++) {
            game.components.removeItem(comps[i]);
        }
    }

    protected final void onShow() {
        setMenuItems(menus);
    }

    protected final String handleEvent(int action) {
        // Action -2 leads to "login"; every other action keeps this screen.
        if (action == -2) {
            return "login";
        }
        return null;
    }

    protected final void handleAction(int key) {
        // Key 8 also leads to "login", set as the pending state instead of being returned.
        if (key == 8) {
            setPendingState("login");
        }
    }
}
