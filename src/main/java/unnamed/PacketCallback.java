package unnamed;

public interface PacketCallback {
    void onEvent(ExpandableMenu menu, int x, int y);
}
