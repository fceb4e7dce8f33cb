/*
 * Declares what one named game state provides: entry, exit, the next state to switch to, and key,
 * pointer and drag input.
 */
package unnamed;

public interface StateScreen {

    String getStateName();

    void enter();

    void exit(String title);

    String nextState();

    void handleKey(int index);

    void handlePointer(int width, int height);

    void handleDrag(int red, int green, int blue);
}
