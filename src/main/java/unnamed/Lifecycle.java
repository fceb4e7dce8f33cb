package unnamed;

/**
 * Show and hide callbacks, plus an input-lock flag with its getter.
 */
public abstract interface Lifecycle {

    public abstract void onShow();

    public abstract void onHide();

    public abstract void setInputLocked(boolean flag);

    public abstract boolean isInputLocked();
}
