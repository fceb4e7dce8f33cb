package unnamed;

public interface PointerListener {

    void onSelect(int key);

    void onChange(int index, int offset);

    void onMove(int x, int y);

    void onResize(int width, int height);
}
