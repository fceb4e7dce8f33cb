/*
 * One help record. It starts with empty texts, kind 0 and no description; HelpTable sets a
 * description only for kind 1.
 */
package unnamed;

public final class HelpEntry {

    public String label;
    public String number;
    public String text;

    /**
     * May be null
     */
    public String description;

    public int kind;

    public HelpEntry() {
        this.label = "";
        this.number = "";
        this.text = "";
        this.kind = 0;
        this.description = null;
    }
}
