package unnamed;

public abstract interface Lifecycle {

    public abstract void start();

    public abstract void stop();

    public abstract void setActive(boolean flag);

    public abstract boolean isActive();
}
