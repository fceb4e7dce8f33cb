/*
 * Holds an empty class with only a public no-argument constructor.
 */
package unnamed;

public final class Util {

    public Util() {
    }
}
