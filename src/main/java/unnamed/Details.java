package unnamed;

// tournament details tab (type 79): rules text and blind levels
public final class Details {
    public final String text;
    public final boolean locked;
    public final boolean showLevels;
    public final String[] levels;
    /**
     * Not set here, and the only field that is not final.
     */
    public TextBlock cache;

    public Details(String text, boolean locked, boolean showLevels, String[] levels) {
        this.text = text;
        this.locked = locked;
        this.showLevels = showLevels;
        this.levels = levels;
    }
}
