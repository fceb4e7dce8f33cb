/*
 * Screen that shows a server message stored under the "server_msg" attribute as a two-element
 * array holding a regular message and a system message. onReady shows the regular message first,
 * writes the array back with the shown part set to null, and sets hasUpdate so that the next -2
 * event displays the remaining system message in place. The menu action -3 opens the key parsed
 * from the message. getNextState leaves for "disconnected" or "mainmenu" when those cases apply.
 */
package unnamed;

public final class ServerMessageScreen extends GameScreen {

    public ServerMessageScreen(GameStateController controller) {
        super(controller, "server_msg");
        hasNoMessage = false;
        ScreenLoader loader = controller.midlet.getResources();
        menus = (new MenuCommand[][] {
            new MenuCommand[]{new MenuCommand().setTextAndAction(loader.getString(45), -3)
        }, new MenuCommand[] {
            leftSoftKey
        }});
    }

    protected final void onShow() {
        setMenuItems(menus);
    }

    protected final void onReady() {
        Object savedData[] = (Object[]) game.model.getAttribute("server_msg");
        if (savedData == null) {
            hasNoMessage = true;
            return;
        }
        String message = (String) savedData[0];
        String systemMessage = (String) savedData[1];
        if (message != null && message.length() > 0) {
            int endKeyIdx = message.indexOf('|');
            int startIdx = 0;
            if (endKeyIdx != -1) {
                // An optional leading '0' or '1' flag marks a system message. For example, in
                // "1|abc|Hello" the next bar is at 5, so key is "abc" and the text is "Hello".
                // "0|Hello" has no second bar, so start and end both become 1, key is empty and
                // the text is "Hello".
                if (message.charAt(0) == '0' || message.charAt(0) == '1') {
                    isSystemMessage = message.charAt(0) - 48 == 1;
                    startIdx = 2;
                    endKeyIdx = message.indexOf('|', 2);
                    if (endKeyIdx == -1) { // no url: only the text follows the flag
                        startIdx = endKeyIdx = 1;
                        activateMenu(true);
                    }
                    // A flagged system message retitles the right menu with string 167 and sets
                    // its first item to action -4, which shuts the game down.
                    if (isSystemMessage) {
                        rightMenu.title = game.midlet.getResources().getString(167);
                        rightMenu.itemAt(0).setAction(-4);
                    }
                }
                key = message.substring(startIdx, endKeyIdx);
                TextArea comp = (TextArea) game.components.findItemById(504);
                comp.setText(message.substring(endKeyIdx + 1));
            } else {
                TextArea comp = (TextArea) game.components.findItemById(504);
                comp.setText(message);
                activateMenu(true);
            }
            // Clearing the local copy makes the write-back below keep only the system message,
            // which the next -2 event then shows.
            message = null;
            hasUpdate = true;
        } else if (systemMessage != null && systemMessage.length() > 0) {
            // The message counts as a system one only while disconnected, which keeps getNextState
            // from switching to "disconnected" during it.
            isSystemMessage = !game.model.connection.connected;
            activateMenu(true);
            // Components 503 and 502 are hidden and 504 gets the system font. Text containing
            // markup tags is parsed into a TextBlock; any other text is set as it is.
            game.components.findItemById(503).setVisible(false);
            game.components.findItemById(502).setVisible(false);
            TextArea comp = (TextArea) game.components.findItemById(504);
            comp.setFont(ResourceManager.getInstance().getFont("system"));
            if (TextMarkupParser.containsTag(systemMessage)) {
                TextMarkupParser markupParser = new TextMarkupParser();
                TextBlock block = markupParser.parse(systemMessage);
                comp.layoutText(block, false);
            } else {
                comp.setText(systemMessage);
            }
            setFocus(comp);
            systemMessage = null;
        } else {
            hasNoMessage = true;
        }
        // The array is always stored again with its consumed parts set to null, so a later onReady
        // does not show the same message twice.
        game.model.setAttribute("server_msg", (new Object[] {
            message, systemMessage
        }));
    }

    protected final void handleAction(int key) {
    }

    protected final String handleEvent(int key) {
        switch (key) {
            default:
                break;

            case -3:
                game.midlet.openUrl(this.key);
                return null;

            case -4:
                game.shutdown();
                break;

            // A pending system message is shown first. Otherwise the screen leaves for the main
            // menu when connected, or for the login screen when not.
            case -2:
                if (hasUpdate) {
                    hasUpdate = false;
                    onReady();
                } else if (game.model.connection.connected) {
                    return "mainmenu";
                } else {
                    return "login";
                }
                break;
        }
        return null;
    }

    /**
     * The disconnected check comes first, so a lost connection overrides hasNoMessage unless the
     * message is a system one.
     */
    protected final String getNextState() {
        if (!isSystemMessage && !game.model.connection.connected)
            return "disconnected";
        if (hasNoMessage)
            return "mainmenu";
        else
            return super.getNextState();
    }

    private MenuCommand menus[][];
    private boolean hasNoMessage;
    private boolean isSystemMessage;
    private boolean hasUpdate;
    private String key;
}
