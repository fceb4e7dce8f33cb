/*
 * Base class for one screen state. enter loads the layout by name into the shared component list,
 * adds the shared overlay widgets and the two soft-key menus, sets focus, then calls onShow and
 * onReady before marking the screen initialized. Key and pointer input go first to an open menu,
 * then to menu opening, then to the focused component and directional navigation, and last to
 * handleAction. nextState is polled repeatedly: it returns a requested state or "shutdown", or
 * else gathers component event codes into pendingKeys and dispatches them through handleEvent. The
 * overlay widgets and menus are statics built on the first enter and reused by every later screen.
 */
package unnamed;

import java.util.Vector;

public abstract class GameScreen implements StateScreen {

    /**
     * Full-screen image on layer 9 that covers the screen while the bar is shown.
     */
    public static ImageBox overlay;

    /**
     * Framed box on layer 11; showMessage recomputes its vertical position and height.
     */
    public static ImageBox messageBox;

    /**
     * Text area shown in the middle of the screen by showMessage
     */
    public static TextArea messageList;

    /**
     * Layer 13; showBar makes it visible only for status 0.
     */
    public static SpinnerIndicator spinner;

    /**
     * Message box frame used when showBar is called with 1
     */
    private static Sprite highlightFrame;

    /**
     * Default message box frame
     */
    private static Sprite defaultFrame;

    /**
     * Screen id, also used to load the screen layout
     */
    public final String name;

    /**
     * False until enter finishes and again after exit; handleKey, handlePointer and nextState do
     * nothing while it is false.
     */
    private boolean initialized = false;

    public final GameStateController game;
    public Component focusedWidget;

    /**
     * Screen switch requested internally
     */
    private String pendingState;

    /**
     * Guards pendingState so that setPendingState and the read in nextState see a consistent
     * value.
     */
    private final Object lock = new Object();

    /**
     * Set while the overlay bars are shown; most keys are then ignored
     */
    public boolean overlayShown;
    /**
     * Event codes gathered from each component's pollEvent during a nextState tick; emptied after
     * a full dispatch or on error.
     */
    public final Vector pendingKeys = new Vector();
    public static SelectionMenu leftMenu;
    public static SelectionMenu rightMenu;

    /**
     * Label text comes from resource string 104, with action -2 set in the constructor; the right
     * key uses string 195 and action -300.
     */
    public final MenuCommand leftSoftKey = new MenuCommand();
    public final MenuCommand rightSoftKey = new MenuCommand();

    public GameScreen(GameStateController g, String name) {
        this.name = name;
        this.game = g;

        // Holds the name of the most recently constructed screen for crash reports.
        CrashReport.screenName = this.name;

        leftSoftKey.setTextAndAction(g.midlet.getResources().getString(104), -2);
        rightSoftKey.setTextAndAction(g.midlet.getResources().getString(195), -300);
    }

    public final String getStateName() {
        return this.name;
    }

    /**
     * With the left menu open, keys 1, 6 and 8 are forwarded and consumed, key 3 is forwarded and
     * then closes the menu, and key 4 closes it. Any other key is consumed only if the menu
     * reports that it handled it. The right menu is checked next in the same way.
     */
    public final void handleKey(int key) {
        if (!this.initialized) {
            return;
        }
        if (leftMenu.menuOpen) {
            boolean handled;
            switch (key) {
                case 1:
                case 6:
                case 8:
                    leftMenu.onKeyPressed(key);
                    handled = true;
                    break;

                case 3:
                    leftMenu.onKeyPressed(key);
                    leftMenu.setMenuOpen(false);
                    handled = true;
                    break;

                case 4:
                    leftMenu.setMenuOpen(false);
                    handled = true;
                    break;

                default:
                    handled = leftMenu.onKeyPressed(key);
                    break;
            }
            if (handled) {
                return;
            }
        }

        if (rightMenu.menuOpen) {
            boolean handled;
            switch (key) {
                case 1:
                case 6:
                case 8:
                    rightMenu.onKeyPressed(key);
                    handled = true;
                    break;

                case 3:
                    // Unlike the left menu, key 3 here is forwarded as key 8 and the menu is not
                    // closed directly.
                    rightMenu.onKeyPressed(8);
                    handled = true;
                    break;

                case 4:
                    rightMenu.setMenuOpen(false);
                    handled = true;
                    break;
                    
                default:
                    handled = rightMenu.onKeyPressed(key);
                    break;
            }
            if (handled) {
                return;
            }
        }

        // 3 and 4 open the left and right soft key menus
        if (key == 3 && leftMenu.items.size() > 0) {
            leftMenu.setMenuOpen(true);
            return;
        }

        if (key == 4 && rightMenu.items.size() > 0) {
            rightMenu.setMenuOpen(true);
            return;
        }

        // While the bar is shown, only keys 8 and 42 reach the focused widget or handleAction.
        if (this.overlayShown && key != 8 && key != 42) {
            return;
        }

        // Input/navigation events
        if (this.focusedWidget != null) {
            boolean handled = false;
            if (this.focusedWidget.visible) {
                handled = this.focusedWidget.onKeyPressed(key);
            }
            if (handled) {
                return;
            }
            // Keys 1, 2, 5 and 6 that the widget did not consume move focus in directions 2, 0, 1
            // and 3; they return even when no neighbor is found.
            switch (key) {
                case 1:
                    navigate((byte) 2);
                    return;
                                
                case 2:
                    navigate((byte) 0);
                    return;
                                
                case 5:
                    navigate((byte) 1);
                    return;
                                
                case 6:
                    navigate((byte) 3);
                    return;
            }
        }
        handleAction(key);
    }

    /**
     * Moves to the next widget in the specified direction, if possible
     */
    private void navigate(byte direction) {
        if (!this.focusedWidget.visible) {
            return;
        }
        int newFocusId;
        Component node = this.focusedWidget;
        Component found;
        while (true) {
            IntQuad parent;
            if ((parent = node.neighbors) == null) {
                found = null;
                break;
            }
            if ((newFocusId = parent.getValue(direction)) == -1) {
                found = null;
                break;
            }
            Component next;
            if ((next = game.components.findItemById(newFocusId)) == null) {
                found = null;
                break;
            }
            if (next.isFocusable() && next.visible) {
                found = next;
                break;
            }
            node = next;
        }
        setFocus(found);
    }

    /**
     * Null or the current widget is ignored, so onBlur and onFocus fire only on a real change; the
     * old widget is blurred before the new one is focused.
     */
    public final void setFocus(final Component widget) {

        if (widget == null || widget == this.focusedWidget) {
            return;
        }

        if (this.focusedWidget != null) {
            this.focusedWidget.onBlur();
        }
        this.focusedWidget = widget;
        this.focusedWidget.onFocus();
    }

    public final void setPendingState(String state) {
        synchronized (this.lock) {
            this.pendingState = state;
        }
    }

    private String getPendingState() {
        synchronized (this.lock) {
            return this.pendingState;
        }
    }

    public final void handlePointer(int x, int y) {
        if (!this.initialized) {
            return;
        }
        ComponentList list = this.game.components;

        // Find widget under point
        Component target;
        // Hit testing runs from the end of the list back to the start, so components added later,
        // such as the menus, win over earlier ones. Edges are inclusive: a component at x 10 with
        // width 20 is hit for x 10 through 30.
        int index = list.items.size() - 1;
        while (true) {
            if (index < 0) {
                target = null;
                break;
            }
            Component candidate;
            Rectangle bounds;
            if ((candidate = (Component) list.items.elementAt(index)).visible && (bounds = candidate.getBounds()).x <= x && bounds.x + bounds.width >= x
                && bounds.y <= y && bounds.y + bounds.height >= y) {
                target = candidate;
                break;
            }
            index--;
        }

        // A tap anywhere but a menu closes an open menu and is consumed; the left menu is checked
        // first, so one tap closes at most one menu.
        if (!(target instanceof SelectionMenu)) {
            if (this.leftMenu.menuOpen) {
                this.leftMenu.setMenuOpen(false);
                return;
            }
            if (this.rightMenu.menuOpen) {
                this.rightMenu.setMenuOpen(false);
                return;
            }
        }

        if (target != null) {
            // While the bar is shown, taps reach only the menus.
            if (this.overlayShown && !(target instanceof SelectionMenu)) {
                return;
            }

            if (target instanceof SelectionMenu) {
                // A tap on a closed soft-key menu acts as key 3 or 4, which opens it only if it
                // has items.
                if (target == this.leftMenu && !this.leftMenu.menuOpen) {
                    handleKey(3);
                    return;
                }
                if (target == this.rightMenu && !this.rightMenu.menuOpen) {
                    handleKey(4);
                    return;
                }
            }
            if (target.isFocusable()) {
                setFocus(target);
            }

            try {
                target.onPointerPressed(x, y);
                return;
            }
            catch (OutOfMemoryError e) {
                // Out of memory builds the full report; other exceptions only record the text and
                // the place "pointer. " plus the target id.
                CrashReport.outOfMemory = true;
                CrashReport.buildReport();
                return;
            }
            catch (Exception e) {
                CrashReport.errorText = e.toString();
                CrashReport.errorPlace = new StringBuffer().append("pointer. ").append(target.id).toString();
                return;
            }
        }
    }

    /**
     * Layout components are added first, then the overlay widgets, then the menus, which puts the
     * menus last in the list so they win the hit test in handlePointer.
     */
    public final void enter() {
        ScreenLoader loader = this.game.midlet.getResources();
        ScreenSpec spec = loader.loadState(this.name);
        Component[] comps = spec.items;
        ComponentList session = this.game.components;
        for (int i = 0; i < comps.length; i++) {
            session.addItem(comps[i]);
        }

        if (overlay == null) {
            defaultFrame = loader.getSprite(27);
            highlightFrame = loader.getSprite(28);
            overlay = new ImageBox(116);
            overlay.setBounds(0, 0, loader.width, loader.height);
            overlay.setImage(loader.getSprite(1111));
            overlay.setMode((byte) 3);
            overlay.setLayer(9);

            messageBox = new ImageBox(2000);
            // The screen width is rounded down to a multiple of one frame cell, which is a third
            // of the sprite width. For example, width 240 with a 30-pixel sprite gives cells of 10
            // and frameWidth 240, so the box starts at x 24 with width 192.
            int frameWidth = (loader.width / (defaultFrame.getWidth() / 3) * (defaultFrame.getWidth() / 3));
            messageBox.setBounds(frameWidth / 10, 0, (frameWidth << 2) / 5, loader.height);
            messageBox.setImage(defaultFrame);
            messageBox.setCellPadding(defaultFrame.getWidth() / 3, defaultFrame.getHeight() / 3);
            messageBox.setMode((byte) 5);
            messageBox.setLayer(11);

            messageList = new TextArea(2001, loader);
            // Four fifths of the screen width, rounded down to whole cells and centred: 240 gives
            // 192, so x is 120 - 96 = 24.
            int textWidth = (loader.width << 2) / 5;
            textWidth = (textWidth / (defaultFrame.getWidth() / 3) * (defaultFrame.getWidth() / 3));
            messageList.setBounds(loader.width / 2 - textWidth / 2, 0, textWidth, defaultFrame.getHeight());
            messageList.setLayer(12);

            spinner = new SpinnerIndicator(2002, loader);
            spinner.setLayer(13);
        }

        // Resets the bar's visibility and overlayShown so each new screen starts with the bar
        // hidden.
        hideBar();
        session.addItem(overlay);
        session.addItem(messageBox);
        session.addItem(messageList);
        session.addItem(spinner);

        if (leftMenu == null) {
            leftMenu = new SelectionMenu(521, loader);
            rightMenu = new SelectionMenu(522, loader);
        }

        // The shared menus are emptied and given the same mappings and mode on every enter; only
        // the left menu is mirrored, and the right one has its text area hidden.
        leftMenu.clearItems();
        rightMenu.clearItems();
        rightMenu.setTextAreaShown(false);
        leftMenu.setNumbered(false);
        rightMenu.setNumbered(false);
        leftMenu.putMapping(1, 0);
        leftMenu.putMapping(2, 0);
        rightMenu.putMapping(1, 0);
        rightMenu.putMapping(2, 0);
        leftMenu.setMode((byte)1);
        leftMenu.setMirrored(true);
        rightMenu.setMode((byte)1);
        rightMenu.setMirrored(false);
        session.addItem(leftMenu);
        session.addItem(rightMenu);

        // If the layout's focusId is not found, setFocus receives null and focus stays as it was.
        setFocus(this.game.components.findItemById(spec.focusId));
        onShow();
        onReady();
        // Set last, so input and nextState are ignored while the hooks run.
        this.initialized = true;
    }

    /**
     * Hook called after the screen layout is loaded, before the screen is marked initialized
     */
    protected void onShow() {}

    /**
     * Hook called right after onShow
     */
    protected void onReady() {}

    public final void exit(String nextState) {
        onStop();
        // The component list is kept for disconnected, shutdown and tour-start and cleared for any
        // other target. The != compares references, so callers must pass these same string
        // constants for the match to hold.
        if (nextState != "disconnected" && nextState != "shutdown"
            && nextState != "tour-start") {
            this.game.components.clear();
        }
        this.initialized = false;
    }

    /**
     * Hook called before state exits
     */
    protected void onStop() {}

    /**
     * The stage counter records how far the tick got, for the crash report. The order is:
     * requested state, then the shutdown check (skipped on the "game" screen), then event polling,
     * then dispatch. The result is null when the screen is not initialized or the tick fails.
     */
    public final String nextState() {
        if (!this.initialized) {
            return null;
        }
        int stage = 0;
        try {
            String pending;
            if ((pending = getPendingState()) != null) {
                return pending;
            }
            stage = 1;
            if (this.name != "game" && this.game.model.connection.shutdown) {
                return "shutdown";
            }
            stage = 2;
            ComponentList session;
            int size = (session = this.game.components).items.size();
            for (int i = 0; i < size; i++) {
                int key;
                if ((key = session.getItem(i).pollEvent()) != 0) {
                    this.pendingKeys.addElement(new Integer(key));
                }
            }
            stage = 3;
            for (int i = 0; i < this.pendingKeys.size(); i++) {
                int key;
                // -100 redraws the components. -200 opens native screen kind 5 for a focused edit
                // box, or for the selected child of an item panel's selected item. Any other code
                // goes to handleEvent, and its first non-null result ends the tick.
                if ((key = ((Integer) this.pendingKeys.elementAt(i)).intValue()) == -100) {
                    this.game.components.redraw();
                }
                else if (key == -200) {
                    if (this.focusedWidget instanceof EditBox) {
                        stage = 4;
                        this.game.midlet.showNativeScreen((byte) 5, this.focusedWidget);
                    }
                    else if (this.focusedWidget instanceof ItemPanel) {
                        stage = 5;
                        this.game.midlet.showNativeScreen((byte) 5, ((ItemPanel) this.focusedWidget).getSelectedItem().getSelectedChild());
                    }
                }
                else {
                    stage = 6;
                    String label;
                    if ((label = handleEvent(key)) != null) {
                        return label;
                    }
                    stage = 7;
                }
            }
            // Reached only when every gathered code was dispatched without any of them choosing a
            // state.
            this.pendingKeys.removeAllElements();
            stage = 8;
            return getNextState();
        }
        catch (Throwable e) {
            // Clear pending keys
            this.pendingKeys.removeAllElements();
            CrashReport.errorPlace = new StringBuffer().append("state tick ").append(stage).toString();
            CrashReport.errorText = e.toString();
            CrashReport.buildReport();
            return null;
        }
    }

    /**
     * Get the identifier of the next state this state should switch to, if any
     */
    protected String getNextState() {
        // The default null keeps the current screen; it is asked only after a tick's event codes
        // produce no state.
        return null;
    }

    /**
     * True if there is currently text being entered into an edit box
     */
    public final boolean hasTextInput() {
        // True only for a focused edit box with at least one character.
        if (this.focusedWidget instanceof EditBox && ((EditBox) this.focusedWidget).getText().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Passes key code 7 to the focused edit box, if any
     */
    public final void cancelInput() {
        if (this.focusedWidget instanceof EditBox) {
            ((EditBox) this.focusedWidget).onKeyPressed(7);
        }
    }

    /**
     * Shows the overlay with the message box
     * 
     * @param status
     *            1 selects the highlighted message box frame, 0 also shows the spinner
     */
    public final void showBar(int status) {
        // Also sets overlayShown, which makes handleKey and handlePointer filter input. The
        // spinner is centred horizontally, with its middle on the message box's top edge; for
        // example, width 240 and spinner width 20 give x 110.
        this.overlay.setVisible(true);
        if (status == 1) {
            this.messageBox.setImage(highlightFrame);
        }
        else {
            this.messageBox.setImage(defaultFrame);
        }
        this.messageBox.setVisible(true);
        this.messageList.setVisible(true);
        this.spinner.setVisible(status == 0);

        if (spinner.visible) {
            this.spinner.setPosition(this.game.midlet.getResources().width / 2 - this.spinner.bounds.width / 2,
                                        this.messageBox.bounds.y - this.spinner.bounds.height / 2);
        }

        this.overlayShown = true;
    }

    /**
     * Hides the overlay with the message box
     */
    public final void hideBar() {
        this.overlay.setVisible(false);
        this.messageBox.setVisible(false);
        this.messageList.setVisible(false);
        this.spinner.setVisible(false);

        this.overlayShown = false;
    }

    /**
     * Lays out a message in the middle of the screen and sizes the bars around it
     */
    public final void showMessage(String message) {
        // The text height is (font max height + 6) times the line count. The box height is that
        // height in whole cells, rounded up, with a minimum of 10 cells. For example, max height
        // 12 and 3 lines give 54; with cells of 10 that is 54/10 + 1 = 6, raised to 10 cells or
        // 100 px. On a 320-pixel screen the box y is 110 and the text y is 133.
        TextBlock block;
        (block = new TextBlock()).appendText(message, ResourceManager.getInstance().getFont("white"));
        int height = this.game.midlet.getResources().height;
        this.messageList.layoutText(block, false);
        int barHeight = (this.messageList.text.getMaxHeight() + 6) * this.messageList.lineStarts.length;
        int buttonHeight = this.defaultFrame.getHeight() / 3;
        int busyRows;
        // The +1 rounds up, adding a full cell even when the height divides exactly.
        if ((busyRows = barHeight / buttonHeight + 1) < 10) {
            busyRows = 10;
        }
        busyRows *= buttonHeight;
        this.messageBox.setBounds(this.messageBox.bounds.x, height / 2 - busyRows / 2, this.messageBox.bounds.width,
                                 busyRows);
        this.messageList.setBounds(this.messageList.bounds.x, height / 2 - barHeight / 2, this.messageList.bounds.width,
                                   barHeight);
        this.messageList.setPageSize(this.messageList.lineStarts.length);
    }

    /**
     * Handles an event code; a non-null result is returned from nextState as the next state
     */
    protected abstract String handleEvent(int command);

    /**
     * Handles a key not consumed by the menus or the focused widget
     */
    protected abstract void handleAction(int command);

    /**
     * Clears the left or right menu and makes it visible
     */
    public static void activateMenu(boolean isLeft) {
        // Acts on the static menus, so the change is seen by every screen.
        if (isLeft) {
            leftMenu.clearItems();
            leftMenu.setVisible(true);
        }
        else {
            rightMenu.clearItems();
            rightMenu.setVisible(true);
        }
    }

    /**
     * Displays a menu on the left and/or right softkey widgets
     */
    public final void setMenuItems(MenuCommand[][] m) {
        // m[0] fills the left menu and m[1] the right one, so both entries must exist. The title
        // string 94 is assigned only to a side with more than one item.
        MenuCommand[] menuItems = m[0];
        activateMenu(true);
        for (int i = 0; i < menuItems.length; i++) {
            leftMenu.addItem(menuItems[i]);
        }
        if (menuItems.length > 1) {
            leftMenu.title = this.game.midlet.getResources().getString(94);
        }
        menuItems = m[1];
        activateMenu(false);
        for (int i = 0; i < menuItems.length; i++) {
            rightMenu.addItem(menuItems[i]);
        }
        if (menuItems.length > 1) {
            rightMenu.title = this.game.midlet.getResources().getString(94);
        }
    }

    /**
     * Any non-zero dx goes to onHorizontalDrag. Otherwise a dy below -15 acts as key 6 and a dy
     * above 15 as key 1, and a dy from -15 to 15 is ignored.
     */
    public final void handleDrag(int pointerY, int dx, int dy) {
        if (dx != 0) {
            onHorizontalDrag(pointerY, dx);
            return;
        }
        if (dy < -15) {
            handleKey(6);
        }
        else if (dy > 15) {
            handleKey(1);
        }
    }

    /**
     * Hook for a drag whose second offset is non-zero
     */
    protected void onHorizontalDrag(int pointerY, int dx) {
    }
}
