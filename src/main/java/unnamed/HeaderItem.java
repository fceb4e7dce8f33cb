package unnamed;

final class HeaderItem extends ListItem {

    private final String label;

    HeaderItem(GameStateController session) {
        super(session);

        this.label = session.midlet.getResources().getString(192);
    }

    final String getLabel() {
        return label;
    }

    final String getDetail() {
        return null;
    }

    final boolean applyTo(PokerHand view) {

        return setSelected(view.state.enabled == view.heroSeat);
    }

    final boolean applyWith(TableScreen selectionState, PokerHand view, ActionOptions block) {

        switch (block.actions[0]) {
            case 17:

                TableScreen.clearSelection(selectionState);

                return true;
        }

        return false;
    }
}
