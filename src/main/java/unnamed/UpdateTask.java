package unnamed;

final class UpdateTask implements Runnable {

    private final OutputWriter owner;

    UpdateTask(final OutputWriter owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.owner.onOpened();
    }
}
