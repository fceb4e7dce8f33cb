package unnamed;

/**
 * A soft-key / menu command: a TextItem "state" component and the action code its fire event maps to.
 */
public class BaseWidget {

    protected TextItem data;
    private boolean enabled;

    public BaseWidget() {
        this.data = new TextItem(-1);
    }

    public final BaseWidget setTextAndValue(String text, int action) {
        this.setText(text);
        this.setValue(action);
        this.enabled = true;
        return this;
    }

    public final TextItem getState() {
        return this.data;
    }

    public final String getText() {
        return this.data.getText();
    }

    public final void setText(String text) {
        this.data.setText(text);
    }

    public void setValue(int action) {
        this.data.putMapping(3, action);
    }

    public final int getValue() {
        return this.data.getMapping(3);
    }

    public final boolean isFlagged() {
        return this.enabled;
    }

    public final void enable() {
        this.enabled = true;
    }

    // the hidden flag of the state component
    public final boolean isVisible() {
        return this.data.hidden;
    }

    public final void setVisible(boolean hidden) {
        this.data.setHidden(hidden);
    }

    // activates the command
    public void resetState() {
        this.data.onKeyPressed(8);
    }

    // false: the menu closes after activation
    public boolean isFocusable() {
        return false;
    }
}
