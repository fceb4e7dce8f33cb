/*
 * An in-turn option labelled with string 192 that is available only while the turn seat is the
 * hero's seat.
 */
package unnamed;

final class CheckOption extends InTurnOption {

    private final String label;

    CheckOption(GameStateController session) {
        super(session);

        this.label = session.midlet.getResources().getString(192);
    }

    final String getLabel() {
        return label;
    }

    final String getDetail() {
        return null;
    }

    final boolean refresh(PokerHand hand) {

        return setAvailable(hand.state.turnSeat == hand.heroSeat);
    }

    final boolean act(TableScreen screen, PokerHand hand, ActionOptions request) {

        // Only action 17 is handled, by clearing the screen selection; any other prompt returns
        // false.
        switch (request.actions[0]) {
            case 17:

                TableScreen.clearSelection(screen);

                return true;
        }

        return false;
    }
}
