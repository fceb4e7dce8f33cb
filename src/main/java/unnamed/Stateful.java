/*
 * Lets callers ask whether an object has finished and whether it blocks.
 */
package unnamed;

public interface Stateful {
    boolean isDone();

    boolean isBlocking();
}
