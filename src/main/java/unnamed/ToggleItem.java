/*
 * A menu entry whose state lives in a CheckBoxButton. Changing the state queues event 4 on the
 * button, setAction maps that event to a value, and activating the entry toggles it while the menu
 * stays open.
 */
package unnamed;

public final class ToggleItem extends MenuCommand {

    public ToggleItem() {
        item = new CheckBoxButton();
    }

    public final void toggle() {
        setOn(!isOn());
    }

    public final boolean isOn() {
        return ((CheckBoxButton)item).checkBox.isChecked();
    }

    public final void setOn(boolean on) {
        CheckBoxButton b = (CheckBoxButton)item;
        // Setting the current state again does nothing, so event 4 fires only on a real change.
        if (on != b.checkBox.isChecked()) {
            b.checkBox.setChecked(on);
            b.queueEvent(4);
            b.dirty = true;
        }
    }

    public final void setAction(int value) {
        item.putMapping(4, value);
    }

    public final boolean keepsMenuOpen() {
        return true;
    }

    public final void activate() {
        CheckBoxButton b = (CheckBoxButton)item;
        toggle();
        // Clearing checkBoxPlaced along with dirty makes the next paint lay the box out again.
        b.checkBoxPlaced = false;
        b.dirty = true;
    }
}
