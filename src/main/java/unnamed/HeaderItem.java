package unnamed;

final class HeaderItem extends ListItem {

    private final String label;

    HeaderItem(GameStateController session) {
        super(session);

        this.label = session.midlet.getLoader().getString(192);
    }

    final String getLabel() {
        return label;
    }

    final String getDetail() {
        return null;
    }

    final boolean applyTo(PokerHand view) {

        TablePlayer player = view.getLocalPlayer();
        return setSelected(view.state.activeSeat == player.seatIndex);
    }

    final boolean applyWith(ListEngine selectionState, PokerHand view, ByteBlock block) {

        switch (block.data[0]) {
            case 17:

                ListEngine.clearSelection(selectionState);

                return true;
        }

        return false;
    }
}
