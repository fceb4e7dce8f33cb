/*
 * Contract for moving a position one step up or down, or setting it directly.
 */
package unnamed;

public interface Navigable {

    public abstract void moveUp();

    public abstract void moveDown();

    public abstract void setPosition(int position);
}
