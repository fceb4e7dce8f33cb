package unnamed;

public interface Stateful {
    boolean isActive();

    boolean isReady();
}
