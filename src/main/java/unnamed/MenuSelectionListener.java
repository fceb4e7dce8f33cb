/*
 * Receives the menu, the newly selected index and a cause code.
 */
package unnamed;

public interface MenuSelectionListener {
    void onSelectionChanged(ExpandableMenu menu, int index, int cause);
}
