package unnamed;

public final class TourStartScreen extends GameScreen {

    private int phase;

    public TourStartScreen(final GameStateController game) {
        super(game, "tour-start");

        final Component[] comps = { topBar, bottomBar, progressBar, menuButton };
        for (int i = 0; i < comps.length; i++) {
            game.session.removeItem(comps[i]);
        }
        Component beforeComp;
        if ((beforeComp = game.session.findItemById(521)) != null) {
            game.session.removeItem(beforeComp);
        }
        if ((beforeComp = game.session.findItemById(522)) != null) {
            game.session.removeItem(beforeComp);
        }
    }

    protected final void onShow() {
        rightMenu.setFocus(leftSoftKey);

        if (game.peekStateHistory() != "game") {
            final BaseWidget menuItem = new BaseWidget();
            menuItem.setTextAndValue(
                game.midlet.getResources().getStringById(88),
                1);
            leftMenu.addItem(menuItem);
        }

        showMessage(game.model.requests.pendingLabel);
        showBar(2);
    }

    protected final void onStop() {
        game.model.requests.clearPending();
    }

    protected final String labelFor(final int action) {
        switch (action) {
        case -2:
            return game.peekStateHistory();

        case 1: {
            hideBar();
            showMessage(game.midlet.getResources().getStringById(52));
            showBar(0);

            final BaseWidget menuItem = new BaseWidget();
            menuItem.setTextAndValue(
                game.midlet.getResources().getStringById(199),
                2);
            leftMenu.commit();
            rightMenu.commit();
            rightMenu.addItem(menuItem);

            phase = 2;

            // the pending request becomes the active one
            RequestController requests;
            (requests = game.model.requests).reset();
            requests.activeTime = requests.pendingTime;
            requests.activeState = requests.pendingState;
            requests.lastTime = requests.activeState.timestamp;
            requests.requestTime = System.currentTimeMillis();
            game.model.requests.startRequest();

            break;
        }
        case 2: {
            game.commandQueue.enqueue(new TaskRunner());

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
            PokerHand hand;
            if ((hand = game.model.table.hand) == null) {
                hand = game.model.requests.session;
            }
            if (hand != null) {
                hand.processEvents();
            }
        }

        if ((phase == 2) &&
                (game.model.requests.session != null)) {
            return "game";
        }

        return super.getNextState();
    }

    protected final void handleAction(final int style) {
    }
}
