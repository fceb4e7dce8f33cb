package unnamed;

/**
 * Column header of a DataGrid.
 */
public final class MenuItemData {

    public String title;          // header text
    public String subtitle;       // sort button caption (the column number)
    public byte flags;            // 0 title only, 1 with button, 2/3 sorted (each with its own marker)
    public int count;             // text alignment 0 left, 1 centre, 2 right
    public TextFont icon;         // header font
    public ButtonPainter owner;   // sort button skin
    public Sprite leftIcon;       // marker for flags 2
    public Sprite rightIcon;      // marker for flags 3

    public MenuItemData(String title) {
        this.title = title;
    }
}
