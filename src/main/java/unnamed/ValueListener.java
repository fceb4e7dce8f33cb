/*
 * Callback through which a component reports a new long value.
 */
package unnamed;

public interface ValueListener {

    public abstract void onValueChanged(long value);
}
