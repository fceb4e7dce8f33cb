/*
 * Callback contract that acts on the GameStateController it is handed.
 */
package unnamed;

public interface Handler {

    void handle(GameStateController controller);
}
