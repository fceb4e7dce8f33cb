package unnamed;

public abstract interface Lifecycle {

    public abstract void onShow();

    public abstract void onHide();

    public abstract void setActive(boolean flag);

    public abstract boolean isActive();
}
