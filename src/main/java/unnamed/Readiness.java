package unnamed;

public abstract interface Readiness {

    public abstract boolean isReady();
}
