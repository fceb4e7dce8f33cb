package unnamed;

import java.util.Vector;

public abstract class GameScreen implements StateScreen {

    public static ImageBox topBar;

    public static ImageBox bottomBar;

    /**
     * Text area shown in the middle of the screen by showMessage
     */
    public static TextArea progressBar;

    public static SpinnerIndicator menuButton;

    /**
     * Bottom bar frame used when showBar is called with 1
     */
    private static Sprite buttonHighlight;

    /**
     * Default bottom bar frame
     */
    private static Sprite buttonImage;

    /**
     * Screen id, also used to load the screen layout
     */
    public final String name;

    private boolean initialized = false;

    public final GameStateController game;
    public Component focusedWidget;

    /**
     * Screen switch requested internally
     */
    private String pendingState;

    private final Object lock = new Object();

    /**
     * Set while the overlay bars are shown; most keys are then ignored
     */
    public boolean menuOpen;
    public final Vector pendingKeys = new Vector();
    public static SelectionMenu leftMenu;
    public static SelectionMenu rightMenu;

    public final MenuCommand leftSoftKey = new MenuCommand();
    public final MenuCommand rightSoftKey = new MenuCommand();

    public GameScreen(GameStateController g, String name) {
        this.name = name;
        this.game = g;

        CrashReport.screenName = this.name;

        leftSoftKey.setTextAndAction(g.midlet.getResources().getString(104), -2);
        rightSoftKey.setTextAndAction(g.midlet.getResources().getString(195), -300);
    }

    public final String getStateName() {
        return this.name;
    }

    public final void handleKey(int direction) {
        if (!this.initialized) {
            return;
        }
        if (leftMenu.menuOpen) {
            boolean handled;
            switch (direction) {
                case 1:
                case 6:
                case 8:
                    leftMenu.onKeyPressed(direction);
                    handled = true;
                    break;

                case 3:
                    leftMenu.onKeyPressed(direction);
                    leftMenu.setMenuOpen(false);
                    handled = true;
                    break;

                case 4:
                    leftMenu.setMenuOpen(false);
                    handled = true;
                    break;

                default:
                    handled = leftMenu.onKeyPressed(direction);
                    break;
            }
            if (handled) {
                return;
            }
        }

        if (rightMenu.menuOpen) {
            boolean handled;
            switch (direction) {
                case 1:
                case 6:
                case 8:
                    rightMenu.onKeyPressed(direction);
                    handled = true;
                    break;

                case 3:
                    rightMenu.onKeyPressed(8);
                    handled = true;
                    break;

                case 4:
                    rightMenu.setMenuOpen(false);
                    handled = true;
                    break;
                    
                default:
                    handled = rightMenu.onKeyPressed(direction);
                    break;
            }
            if (handled) {
                return;
            }
        }

        // 3 and 4 open the left and right soft key menus
        if (direction == 3 && leftMenu.items.size() > 0) {
            leftMenu.setMenuOpen(true);
            return;
        }

        if (direction == 4 && rightMenu.items.size() > 0) {
            rightMenu.setMenuOpen(true);
            return;
        }

        if (this.menuOpen && direction != 8 && direction != 42) {
            return;
        }

        // Input/navigation events
        if (this.focusedWidget != null) {
            boolean handled = false;
            if (this.focusedWidget.visible) {
                handled = this.focusedWidget.onKeyPressed(direction);
            }
            if (handled) {
                return;
            }
            switch (direction) {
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
        handleAction(direction);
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
            if (this.menuOpen && !(target instanceof SelectionMenu)) {
                return;
            }

            if (target instanceof SelectionMenu) {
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

    public final void enter() {
        ScreenLoader loader = this.game.midlet.getResources();
        ScreenSpec spec = loader.loadState(this.name);
        Component[] comps = spec.items;
        ComponentList session = this.game.components;
        for (int i = 0; i < comps.length; i++) {
            session.addItem(comps[i]);
        }

        if (topBar == null) {
            buttonImage = loader.getSprite(27);
            buttonHighlight = loader.getSprite(28);
            topBar = new ImageBox(116);
            topBar.setBounds(0, 0, loader.width, loader.height);
            topBar.setImage(loader.getSprite(1111));
            topBar.setMode((byte) 3);
            topBar.setLayer(9);

            bottomBar = new ImageBox(2000);
            int len = (loader.width / (buttonImage.getWidth() / 3) * (buttonImage.getWidth() / 3));
            bottomBar.setBounds(len / 10, 0, (len << 2) / 5, loader.height);
            bottomBar.setImage(buttonImage);
            bottomBar.setCellPadding(buttonImage.getWidth() / 3, buttonImage.getHeight() / 3);
            bottomBar.setMode((byte) 5);
            bottomBar.setLayer(11);

            progressBar = new TextArea(2001, loader);
            int barWidth = (loader.width << 2) / 5;
            barWidth = (barWidth / (buttonImage.getWidth() / 3) * (buttonImage.getWidth() / 3));
            progressBar.setBounds(loader.width / 2 - barWidth / 2, 0, barWidth, buttonImage.getHeight());
            progressBar.setLayer(12);

            menuButton = new SpinnerIndicator(2002, loader);
            menuButton.setLayer(13);
        }

        hideBar();
        session.addItem(topBar);
        session.addItem(bottomBar);
        session.addItem(progressBar);
        session.addItem(menuButton);

        if (leftMenu == null) {
            leftMenu = new SelectionMenu(521, loader);
            rightMenu = new SelectionMenu(522, loader);
        }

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

        setFocus(this.game.components.findItemById(spec.focusId));
        onShow();
        onReady();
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
                    if ((label = labelFor(key)) != null) {
                        return label;
                    }
                    stage = 7;
                }
            }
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
        return null;
    }

    /**
     * True if there is currently text being entered into an edit box
     */
    public final boolean hasTextInput() {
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
     * Shows the overlay bars
     * 
     * @param status
     *            1 selects the highlighted bottom bar frame, 0 also shows the menu button
     */
    public final void showBar(int status) {
        this.topBar.setVisible(true);
        if (status == 1) {
            this.bottomBar.setImage(buttonHighlight);
        }
        else {
            this.bottomBar.setImage(buttonImage);
        }
        this.bottomBar.setVisible(true);
        this.progressBar.setVisible(true);
        this.menuButton.setVisible(status == 0);

        if (menuButton.visible) {
            this.menuButton.setPosition(this.game.midlet.getResources().width / 2 - this.menuButton.bounds.width / 2,
                                        this.bottomBar.bounds.y - this.menuButton.bounds.height / 2);
        }

        this.menuOpen = true;
    }

    /**
     * Hides the overlay bars
     */
    public final void hideBar() {
        this.topBar.setVisible(false);
        this.bottomBar.setVisible(false);
        this.progressBar.setVisible(false);
        this.menuButton.setVisible(false);

        this.menuOpen = false;
    }

    /**
     * Lays out a message in the middle of the screen and sizes the bars around it
     */
    public final void showMessage(String message) {
        TextBlock block;
        (block = new TextBlock()).appendText(message, ResourceManager.getInstance().getFont("white"));
        int height = this.game.midlet.getResources().height;
        this.progressBar.layoutText(block, false);
        int barHeight = (this.progressBar.text.getMaxHeight() + 6) * this.progressBar.lineStarts.length;
        int buttonHeight = this.buttonImage.getHeight() / 3;
        int busyRows;
        if ((busyRows = barHeight / buttonHeight + 1) < 10) {
            busyRows = 10;
        }
        busyRows *= buttonHeight;
        this.bottomBar.setBounds(this.bottomBar.bounds.x, height / 2 - busyRows / 2, this.bottomBar.bounds.width,
                                 busyRows);
        this.progressBar.setBounds(this.progressBar.bounds.x, height / 2 - barHeight / 2, this.progressBar.bounds.width,
                                   barHeight);
        this.progressBar.setPageSize(this.progressBar.lineStarts.length);
    }

    /**
     * Handles an event code; a non-null result is returned from nextState as the next state
     */
    protected abstract String labelFor(int command);

    /**
     * Handles a key not consumed by the menus or the focused widget
     */
    protected abstract void handleAction(int command);

    /**
     * Clears the left or right menu and makes it visible
     */
    public static void activateMenu(boolean isLeft) {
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

    public final void handleDrag(int x, int dx, int dy) {
        if (dx != 0) {
            onPointer(x, dx);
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
    protected void onPointer(int pointerY, int verticalDrag) {
    }
}
