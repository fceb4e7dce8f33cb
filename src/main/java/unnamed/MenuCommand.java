package unnamed;

/**
 * A soft-key / menu command: a TextItem button and the action code its fire event maps to.
 */
public class MenuCommand {

    protected TextItem item;
    private boolean enabled;

    public MenuCommand() {
        // The item starts with -1 and no text until setText is called.
        this.item = new TextItem(-1);
    }

    public final MenuCommand setTextAndAction(String text, int action) {
        this.setText(text);
        this.setAction(action);
        // Setting text and action also enables the command; this flag is separate from the item's
        // disabled flag.
        this.enabled = true;
        return this;
    }

    public final TextItem getItem() {
        return this.item;
    }

    public final String getText() {
        return this.item.getText();
    }

    public final void setText(String text) {
        this.item.setText(text);
    }

    public void setAction(int action) {
        // The action lives under mapping key 3 of the item; getAction reads the same key.
        this.item.putMapping(3, action);
    }

    public final int getAction() {
        return this.item.getMapping(3);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void enable() {
        this.enabled = true;
    }

    // the disabled flag of the item
    public final boolean isDisabled() {
        return this.item.disabled;
    }

    public final void setDisabled(boolean disabled) {
        this.item.setDisabled(disabled);
    }

    // activates the command
    public void activate() {
        // Feeds key code 8 to the item, as a key press would.
        this.item.onKeyPressed(8);
    }

    // false: the menu closes after activation
    public boolean keepsMenuOpen() {
        return false;
    }
}
