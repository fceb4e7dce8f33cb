package unnamed;

public final class ItemInfo {

    public String label;
    public String detail;
    public String info;

    /**
     * May be null
     */
    public String tag;

    public int level;

    public ItemInfo() {
        this.label = "";
        this.detail = "";
        this.info = "";
        this.level = 0;
        this.tag = null;
    }
}
