/*
 * Screen that handles a pending tournament request held in game.model.requests. The constructor
 * detaches the base screen's overlay, message box, list and spinner, plus components 521 and 522,
 * from the shared component list. Action 1 swaps the menu for a disconnect option, promotes the
 * pending request to the active one and asks for its table. getNextState() then moves to "game"
 * once that table has arrived, or back to the previous state if the connection drops. Stopping the
 * screen clears the pending request.
 */
package unnamed;

public final class TourStartScreen extends GameScreen {

    private int phase;

    public TourStartScreen(final GameStateController game) {
        super(game, "tour-start");

        final Component[] comps = { overlay, messageBox, messageList, spinner };
        for (int i = 0; i < comps.length; i++) {
            game.components.removeItem(comps[i]);
        }
        Component beforeComp;
        if ((beforeComp = game.components.findItemById(521)) != null) {
            game.components.removeItem(beforeComp);
        }
        if ((beforeComp = game.components.findItemById(522)) != null) {
            game.components.removeItem(beforeComp);
        }
    }

    protected final void onShow() {
        rightMenu.addItem(leftSoftKey);

        if (game.peekStateHistory() != "game") {
            final MenuCommand menuItem = new MenuCommand();
            menuItem.setTextAndAction(
                game.midlet.getResources().getString(88),
                1);
            leftMenu.addItem(menuItem);
        }

        showMessage(game.model.requests.pendingLabel);
        showBar(2);
    }

    protected final void onStop() {
        game.model.requests.clearPending();
    }

    protected final String handleEvent(final int action) {
        switch (action) {
        case -2:
            return game.peekStateHistory();

        case 1: {
            hideBar();
            showMessage(game.midlet.getResources().getString(52));
            showBar(0);

            final MenuCommand menuItem = new MenuCommand();
            menuItem.setTextAndAction(
                game.midlet.getResources().getString(199),
                2);
            leftMenu.clearItems();
            rightMenu.clearItems();
            rightMenu.addItem(menuItem);

            // Marks that the table request is in flight; getNextState() waits for a table only in
            // this phase.
            phase = 2;

            // the pending request becomes the active one
            RequestController requests;
            (requests = game.model.requests).reset();
            requests.tournamentId = requests.pendingTournamentId;
            requests.currentState = requests.pendingState;
            requests.tableId = requests.currentState.myTableId;
            requests.stateChangeTime = System.currentTimeMillis();
            game.model.requests.requestTable();

            break;
        }
        case 2: {
            game.commandQueue.addTask(new DisconnectTask());

            return "login";
        }
        default:
            break;
        }

        return null;
    }

    protected final String getNextState() {
        if (!game.model.connection.connected) {
            return game.peekStateHistory();
        }

        if (game.peekStateHistory().equals("game")) {
            // While the previous state is "game", its table keeps processing events. The cached
            // current table is preferred, and the requested one is used otherwise.
            PokerHand hand;
            if ((hand = game.model.cache.currentTable) == null) {
                hand = game.model.requests.table;
            }
            if (hand != null) {
                hand.processEvents();
            }
        }

        if ((phase == 2) &&
                (game.model.requests.table != null)) {
            return "game";
        }

        return super.getNextState();
    }

    protected final void handleAction(final int key) {
    }
}
