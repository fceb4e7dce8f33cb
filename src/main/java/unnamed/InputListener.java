/*
 * Callbacks for a key press and for pointer press, drag and release.
 */
package unnamed;

public interface InputListener {

    void onKey(int key);

    void onPointerPressed(int index, int offset);

    void onPointerDragged(int x, int y);

    void onPointerReleased(int width, int height);
}
