package unnamed;

public final class ToggleItem extends BaseWidget {

    public ToggleItem() {
        data = new TextBox2();
    }

    public final void toggle() {
        setOn(!isOn());
    }

    public final boolean isOn() {
        return ((TextBox2)data).input.isChecked();
    }

    public final void setOn(boolean on) {
        TextBox2 b = (TextBox2)data;
        if (on != b.input.isChecked()) {
            b.input.setChecked(on);
            b.queueEvent(4);
            b.dirty = true;
        }
    }

    public final void setValue(int value) {
        data.putMapping(4, value);
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void resetState() {
        TextBox2 b = (TextBox2)data;
        toggle();
        b.dirty2 = false;
        b.dirty = true;
    }
}
