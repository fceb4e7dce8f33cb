/*
 * Outcome of a login, queried through succeeded() rather than by type.
 */
package unnamed;

public abstract interface LoginResult {

    public abstract boolean succeeded();
}
