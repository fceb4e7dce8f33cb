package unnamed;

/**
 * Column header of a DataGrid.
 */
public final class ColumnHeader {

    public String title;          // header text
    public String buttonText;       // sort button caption (the column number)
    public byte sortState;            // 0 title only, 1 with button, 2/3 sorted (each with its own marker)
    public int align;             // text alignment 0 left, 1 centre, 2 right
    public TextFont font;         // header font
    public ButtonPainter buttonStyle;   // sort button skin
    public Sprite sortMarker;       // marker for sortState 2
    public Sprite reverseSortMarker;      // marker for sortState 3

    /**
     * Only the title is set; sortState 0 means the header shows the title alone.
     */
    public ColumnHeader(String title) {
        this.title = title;
    }
}
