/*
 * Wraps a public raw Vector and reports whether it holds elements.
 */
package unnamed;

import java.util.Vector;

public final class ObjectList {

    /**
     * Starts empty; callers add to it directly.
     */
    public Vector items = new Vector();

    public final boolean hasItems() {
        if (this.items.size() > 0) {
            return true;
        }
        return false;
    }
}
