/*
 * Checked exception holding only a message, thrown when decoding input fails.
 */
package unnamed;

public final class ParseException extends Exception {
    public ParseException(String message) { super(message); }
}
