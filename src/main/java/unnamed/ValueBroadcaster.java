package unnamed;

public final class ValueBroadcaster implements TickListener {

    public final void addListener(TickListener l) {
        if (listeners == null)
            listeners = new TickListener[2];
        if (listenerCount + 1 > listeners.length) {
            TickListener l2[] = new TickListener[listeners.length + 2];
            for (int i = 0; i < listenerCount; i++)
                l2[i] = listeners[i];

            listeners = l2;
        }
        listeners[listenerCount++] = l;
    }

    public final void setValue(long value) {
        if (this.value != value) {
            this.value = value;
            for (int i = 0; i < listenerCount; i++)
                listeners[i].onTick(this.value);

        }
    }

    public final void increase(int i) {
        setValue(value + i);
    }

    public final void decrease(int i) {
        setValue(value - i);
    }

    public final void onTick(long time) {
        setValue(time);
    }

    public ValueBroadcaster() {
        value = 0L;
    }

    public long value;
    private TickListener listeners[];
    private int listenerCount;
}
