package unnamed;

public interface PacketCallback {
    void onSelectionChanged(ExpandableMenu menu, int x, int y);
}
