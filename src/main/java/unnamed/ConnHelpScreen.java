/*
 * Runs a help screen with a category list, an item list for the chosen category, a detail text
 * area and an action button, all filled from the shared HelpTable. onShow finds the widgets by id
 * on its first run and maps their keys to the internal events that handleEvent processes. Choosing
 * an entry changes which widgets are visible, and activating it sends an SMS or opens a native
 * screen, depending on the entry's kind. onStop saves the two selections and the focused widget in
 * the model under the screen name, and onReady restores them.
 */
package unnamed;

public final class ConnHelpScreen extends GameScreen {

    private ListView categoryList;

    private ListView itemList;

    private TextArea detailField;

    private TextItem actionButton;

    /**
     * Both tables have two rows: backMenus has an empty first row and the left soft key;
     * selectMenus adds a command labelled with string 110 that fires -105.
     */
    private MenuCommand[][] backMenus;

    private MenuCommand[][] selectMenus;

    private HelpTable helpData;

    public ConnHelpScreen(GameStateController controller) {
        super(controller, "conn_help");
        ScreenLoader loader = controller.midlet.getResources();
        
        backMenus = new MenuCommand[][]{
            new MenuCommand[0], {
                leftSoftKey
            }
        };
        
        selectMenus = new MenuCommand[][]{
            {
                (new MenuCommand()).setTextAndAction(loader.getString(110), -105)
            }, {
                leftSoftKey
            }
        };
    }

    /**
     * Saves [category index, item index, focus code], where code 0 means none of the three widgets
     * had focus; it needs onShow to have bound the lists first.
     */
    protected final void onStop() {
        int focused = 0;
        if(focusedWidget == categoryList)
            focused = 1;
        if(focusedWidget == itemList)
            focused = 2;
        if(focusedWidget == actionButton)
            focused = 3;
        
        game.model.setAttribute(name, new int[]{
                categoryList.getSelectedIndex(), itemList.getSelectedIndex(), focused
            });
    }

    protected final void onReady() {
        int savedState[];
        // The items are refilled from the saved category before the item index is set, so that the
        // index refers to that category's labels.
        if((savedState = (int[]) game.model.getAttribute(name)) != null) {
            categoryList.setSelectedIndex(savedState[0]);
            itemList.setItems(helpData.getLabels(categoryList.getSelectedText()));
            itemList.setSelectedIndex(savedState[1]);
            showSelection();
            switch(savedState[2]) {
            case 1:
                setFocus(categoryList);
                break;

            case 2:
                setFocus(itemList);
                break;

            case 3:
                setFocus(actionButton);
                break;
            }
            // Discards whatever events the two lists have queued at this point, so nothing is left
            // pending from the restore.
            categoryList.events.removeAllElements();
            itemList.events.removeAllElements();
        }
    }

    /**
     * onShow maps key 7 to -103 and key 8 to -104 on both lists, and key 6 to -3 on the category
     * list and -4 on the item list; -2 returns "login", and every other path returns null.
     */
    protected final String handleEvent(int event) {
        switch(event) {
        case -105:
            ((ListView) focusedWidget).activate();
            break;

        case -104:
            setMenuItems(backMenus);
            break;

        case -103:
            setMenuItems(selectMenus);
            break;

        case -4:
            showSelection();
            break;

        case -3:
            // The old item index is cleared before the new category's labels are loaded, so it
            // does not carry over into an unrelated list.
            itemList.setSelectedIndex(-1);
            itemList.setItems(helpData.getLabels(categoryList.getSelectedText()));
            break;

        case -2:
            return "login";

        case 32:
            HelpEntry listItem;
            // Kind 0 sends an SMS built from the entry's number and text, and kind 1 opens native
            // screen 4 with the same two values; any other kind does nothing.
            switch((listItem = helpData.getEntry(categoryList.getSelectedText(), itemList.getSelectedIndex())).kind) {
            case 0:
                MidiPlayer.sendSms(listItem.number, listItem.text);
                break;

            case 1:
                game.midlet.showNativeScreen((byte) 4, new String[]{
                        listItem.number, listItem.text
                    });
                break;
            }
            break;
        }
        return null;
    }

    /**
     * No selection hides both widgets; kind 0 shows only the button, kind 1 shows the description
     * and the button, and kind 2 shows only the text.
     */
    private void showSelection() {
        if(itemList.getSelectedIndex() == -1) {
            detailField.setVisible(false);
            actionButton.setVisible(false);
        } else {
            HelpEntry listItem;
            switch((listItem = helpData.getEntry(categoryList.getSelectedText(), itemList.getSelectedIndex())).kind) {
            case 0:
                actionButton.setVisible(true);
                detailField.setVisible(false);
                break;

            case 1:
                detailField.setText(listItem.description);
                detailField.setVisible(true);
                actionButton.setVisible(true);
                break;

            case 2:
                detailField.setText(listItem.text);
                detailField.setVisible(true);
                actionButton.setVisible(false);
                break;
            }
        }
    }

    protected final void handleAction(int key) {}

    protected final void onShow() {
        setMenuItems(backMenus);
        // The menus are reset on every show, but the lookup and key mapping run once, guarded by
        // helpData; the HelpTable instance is created on first use and then shared.
        if(helpData == null) {
            if(HelpTable.instance == null)
                HelpTable.instance = new HelpTable();
            helpData = HelpTable.instance;
            categoryList = (ListView) game.components.findItemById(493);
            categoryList.setCircular(false);
            itemList = (ListView) game.components.findItemById(494);
            detailField = (TextArea) game.components.findItemById(495);
            actionButton = (TextItem) game.components.findItemById(496);
            // The category names are copied into a new array, so the list does not hold the
            // table's own array.
            String categoryStrings[]=new String[helpData.categories.length];
            for(int index = 0; index < helpData.categories.length; ++index)
                categoryStrings[index] = helpData.categories[index];
            
            categoryList.setItems(categoryStrings);
            categoryList.setSelectedIndex(-1);
            itemList.setItems((String[]) null);
            categoryList.putMapping(7, -103);
            categoryList.putMapping(8, -104);
            categoryList.putMapping(6, -3);
            itemList.putMapping(8, -104);
            itemList.putMapping(7, -103);
            itemList.putMapping(6, -4);
        }
    }
}
