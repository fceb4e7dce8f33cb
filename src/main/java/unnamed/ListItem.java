package unnamed;

abstract class ListItem {

    final GameStateController game;
    boolean selected;
    boolean dirty;

    ListItem(final GameStateController game) {
        this.game = game;

        dirty = false;
        selected = false;
    }

    final boolean setSelected(final boolean selected) {
        final boolean mrk;

        mrk = (selected != this.selected);

        this.selected = selected;

        if (mrk) {
            dirty = false;
        }

        return mrk;
    }

    public final String toString() {
        String label = getLabel();
        String detail = getDetail();
        if (label == null) {
            label = "";
        }
        if (detail == null) {
            detail = "";
        }
        return label + "/" + detail;
    }

    abstract String getLabel();

    abstract String getDetail();

    abstract boolean applyTo(final PokerHand hand);

    abstract boolean applyWith(final TableScreen tab,final PokerHand hand,
        final ActionOptions data);
}
