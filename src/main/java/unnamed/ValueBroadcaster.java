/*
 * Holds a long value and passes each actual change to its registered listeners in the order they
 * were added. Because it is itself a ValueListener, it can follow another broadcaster.
 */
package unnamed;

public final class ValueBroadcaster implements ValueListener {

    /**
     * The array starts with two slots and grows by two when full, copying the existing listeners.
     * The same listener may be added twice and is then called twice.
     */
    public final void addListener(ValueListener l) {
        if (listeners == null)
            listeners = new ValueListener[2];
        if (listenerCount + 1 > listeners.length) {
            ValueListener grown[] = new ValueListener[listeners.length + 2];
            for (int i = 0; i < listenerCount; i++)
                grown[i] = listeners[i];

            listeners = grown;
        }
        listeners[listenerCount++] = l;
    }

    public final void setValue(long value) {
        // Setting the value it already holds notifies no one.
        if (this.value != value) {
            this.value = value;
            for (int i = 0; i < listenerCount; i++)
                listeners[i].onValueChanged(this.value);

        }
    }

    public final void increase(int amount) {
        setValue(value + amount);
    }

    public final void decrease(int amount) {
        setValue(value - amount);
    }

    public final void onValueChanged(long newValue) {
        setValue(newValue);
    }

    public ValueBroadcaster() {
        value = 0L;
    }

    public long value;
    private ValueListener listeners[];
    private int listenerCount;
}
