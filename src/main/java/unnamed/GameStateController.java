package unnamed;

import java.util.Vector;

/**
 * The controller: owns the model, the outgoing queue, the current screen's components and the screens,
 * and moves between the screens by state name on each tick of the loop.
 */
public final class GameStateController {

    public final AppHost midlet;
    public final GameContext model;
    public final EventQueue commandQueue;
    public ComponentList components;
    public StateScreen currentScreen;
    public boolean exiting;
    public String stage;
    final RepaintThread loop;
    private final Vector stateHistory = new Vector();

    public GameStateController(AppHost midlet) {
        this.midlet = midlet;
        this.model = new GameContext(this);
        this.commandQueue = new EventQueue();
        this.loop = new RepaintThread(this);
        this.components = new ComponentList(this.loop);
    }

    public final GameContext getModel() {
        return model;
    }

    public final AppHost getMidlet() {
        return midlet;
    }

    /**
     * Creates the screen of a state; a new one each time the state is entered.
     */
    public final StateScreen createScreen(String state) {
        // Names are compared with ==, so a name only matches when it is the same string constant.
        // An unknown name yields null.
        if (state == "login") return new LoginScreen(this);
        if (state == "register") return new RegisterState(this);
        if (state == "forgot_pass") return new ForgotPasswordScreen(this);
        if (state == "conn_help") return new ConnHelpScreen(this);
        if (state == "about") return new AboutScreen(this);
        if (state == "mainmenu") return new MainMenuState(this);
        if (state == "server_msg") return new ServerMessageScreen(this);
        if (state == "shutdown") return new ShutdownScreen(this);
        if (state == "tour-start") return new TourStartScreen(this);
        if (state == "tournament") return new TournamentScreen(this);
        if (state == "tournaments") return new TournamentListScreen(this);
        if (state == "portal") return new PortalScreen(this);
        if (state == "gametypes") return new GameTypesScreen(this);
        if (state == "game") return new TableScreen(this);
        if (state == "disconnected") return new DisconnectedScreen(this);
        return null;
    }

    /**
     * Makes a state current: leaves the current screen, remembers its name and enters the new one.
     */
    public final void changeState(String next) {
        // stage holds the new name before the old screen's exit runs, so exit code already sees
        // the target.
        stage = next;
        if (currentScreen != null) {
            currentScreen.exit(next);
            // Keeps at most the 16 most recent names; the oldest is dropped first.
            stateHistory.addElement(currentScreen.getStateName());
            if (stateHistory.size() > 16) {
                stateHistory.removeElementAt(0);
            }
            // Set only when a screen is actually left, never on the very first screen.
            exiting = true;
        }
        currentScreen = createScreen(next);
        currentScreen.enter();
    }

    public final String peekStateHistory() {
        // Falls back to "login" while no screen has been left yet.
        return stateHistory.isEmpty() ? "login" : (String) stateHistory.lastElement();
    }

    /**
     * One tick of the loop: input to the current screen, the network queue, then the move to the next state.
     * Returns true when the program is to end.
     */
    public final boolean processInput(int key, int[] tap, int dx, int dy) {
        StateScreen screen = currentScreen;
        if (screen == null) {
            return false;
        }
        // Here -1 means no key this tick, and a null tap means no pointer press.
        if (key != -1) {
            screen.handleKey(key);
        }
        if (tap != null) {
            screen.handlePointer(tap[0], tap[1]);
        }
        if (dx != 0 || dy != 0) {
            screen.handleDrag(loop.pointerY, dx, dy);
        }
        // Requests go out and queued work runs before nextState is asked, so the screen decides
        // with this tick's data.
        model.requests.sendRequest();
        commandQueue.flush(this);
        String next = screen.nextState();
        // A pending state forces "tour-start" unless the screen chose a state itself or
        // "tour-start" is already current.
        if (next == null && model.requests.getPendingState() != null && screen.getStateName() != "tour-start") {
            next = "tour-start";
        }
        if (next == null) {
            return false;
        }
        // "none" ends the program without a state change.
        if (next == "none") {
            return true;
        }
        changeState(next);
        return false;
    }

    public final void pauseLoop() {
        loop.suspended = true;
    }

    public final void resumeLoop() {
        loop.suspended = false;
    }

    public final void shutdown() {
        // Runs once. The disconnect task is queued and flushed before the platform is told to
        // destroy the program.
        if (!loop.running) {
            return;
        }
        loop.running = false;
        commandQueue.addTask(new DisconnectTask());
        commandQueue.flush(this);
        midlet.notifyDestroyed();
    }
}
