package unnamed;

final class TableLayout
{
   
    private TableLayout(TableScreen manager, byte type, int width, byte unused)
    {
        // Find the layout table whose length matches the requested capacity
        int c = -1;
        for(int i = 0; i < TableScreen.getLayoutIds().length; i++)
        {
            if(width != TableScreen.getLayoutIds()[i].length)
                continue;
            c = i;
            break;
        }

        if(c == -1)
        {
            throw new IllegalArgumentException("Unsupported capacity of table!");
        } else
        {
            ComponentList byteBuffer = TableScreen.getView(manager).components;
            titleItem = byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][0]);
            titleItem.putMapping(3, type + 14);
            valueItem = byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][1]);
            ((LabelItem)valueItem).setText(new StringBuffer().append("").append(type).toString());
            valueItem.putMapping(3, type + 14);
            leftItem = byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][2]);
            rightItem = byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][3]);
            headerText = (LabelItem)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][4]);
            footerText = (LabelItem)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][5]);
            scrollBar = (TickProgressBar)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][6]);
            cells = (new Component[] {
                byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][7]), byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][8])
            });
            topRow = (new CardView[] {
                (CardView)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][9]), (CardView)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][10])
            });
            topBounds = (ImageBox)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][11]);
            this.width = topBounds.bounds.x;
            height = topBounds.bounds.y;
            bottomBounds = (ChipDisplay)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][12]);
            minX = bottomBounds.bounds.x;
            minY = bottomBounds.bounds.y;
            maxX = bottomBounds.outerBounds.x;
            maxY = bottomBounds.outerBounds.y;
            centerItem = byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][13]);
            tailItem = byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][14]);
            headerLabel = (LabelItem)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][15]);
            footerLabel = (LabelItem)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][16]);
            statusLabel = (LabelItem)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][17]);
            overlayItem = byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][18]);
            shadowItem = byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][19]);
            bottomRow = (new CardView[] {
                (CardView)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][20]), (CardView)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][21])
            });
            
            extraBounds = (ImageBox)byteBuffer.findItemById(TableScreen.getLayoutIds()[c][type][22]);
            
            return;
        }
    }

    TableLayout(TableScreen manager, byte type, int cap)
    {
        this(manager, type, cap, (byte)0);
    }

    static int pickLeft(TableLayout layout)
    {
        if(!layout.topRow[0].visible && !layout.bottomRow[0].visible)
            return layout.minX;
        else
            return layout.maxX;
    }

    static int pickTop(TableLayout layout)
    {
        if(!layout.topRow[0].visible && !layout.bottomRow[0].visible)
            return layout.minY;
        else
            return layout.maxY;
    }

    public final int width, height;
    public Component shadowItem, centerItem;
    public ChipDisplay bottomBounds;
    public Component valueItem, titleItem;
    public Component rightItem, leftItem;
    public Component overlayItem;
    public LabelItem headerText, footerText, statusLabel, headerLabel, footerLabel;
    public ImageBox topBounds, extraBounds;
    public CardView[] topRow, 
        bottomRow;
    public Component tailItem;
    private int minY, minX,maxY,maxX;
    public Component[] cells;
    public TickProgressBar scrollBar;
}
