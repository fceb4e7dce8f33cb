/*
 * Gathers the screen components that draw one seat at a table of a given capacity. It looks up
 * component ids in TableScreen's layout tables and keeps the components in public fields. The
 * capacity selects the layout table and the seat indexes into it, and each seat entry holds ids in
 * fixed slots 0 to 22. The positions of the card anchor and the bet chips are read once, here. The
 * static helpers later choose between the two chip positions, depending on whether the seat shows
 * cards.
 */
package unnamed;

final class SeatLayout
{
   
    private SeatLayout(TableScreen screen, byte seat, int capacity, byte unused)
    {
        // Find the layout table whose length matches the requested capacity
        int ring = -1;
        for(int i = 0; i < TableScreen.getLayoutIds().length; i++)
        {
            if(capacity != TableScreen.getLayoutIds()[i].length)
                continue;
            ring = i;
            break;
        }

        if(ring == -1)
        {
            throw new IllegalArgumentException("Unsupported capacity of table!");
        } else
        {
            ComponentList components = TableScreen.getGame(screen).components;
            // Slot 0 must resolve to a component because the plate is used at once. Mapping key 3
            // is set to seat + 14 on both the plate and the seat number, so seat 2 maps to 16.
            plate = components.findItemById(TableScreen.getLayoutIds()[ring][seat][0]);
            plate.putMapping(3, seat + 14);
            seatNumber = components.findItemById(TableScreen.getLayoutIds()[ring][seat][1]);
            ((LabelItem)seatNumber).setText(new StringBuffer().append("").append(seat).toString());
            seatNumber.putMapping(3, seat + 14);
            dealerButton = components.findItemById(TableScreen.getLayoutIds()[ring][seat][2]);
            turnFrame = components.findItemById(TableScreen.getLayoutIds()[ring][seat][3]);
            nameLabel = (LabelItem)components.findItemById(TableScreen.getLayoutIds()[ring][seat][4]);
            stackLabel = (LabelItem)components.findItemById(TableScreen.getLayoutIds()[ring][seat][5]);
            turnTimer = (TickProgressBar)components.findItemById(TableScreen.getLayoutIds()[ring][seat][6]);
            icons = (new Component[] {
                components.findItemById(TableScreen.getLayoutIds()[ring][seat][7]), components.findItemById(TableScreen.getLayoutIds()[ring][seat][8])
            });
            ownCards = (new CardView[] {
                (CardView)components.findItemById(TableScreen.getLayoutIds()[ring][seat][9]), (CardView)components.findItemById(TableScreen.getLayoutIds()[ring][seat][10])
            });
            cardAnchor = (ImageBox)components.findItemById(TableScreen.getLayoutIds()[ring][seat][11]);
            // cardX and cardY are final and captured here, so later moves of the anchor component
            // do not change them.
            this.cardX = cardAnchor.bounds.x;
            cardY = cardAnchor.bounds.y;
            betChips = (ChipDisplay)components.findItemById(TableScreen.getLayoutIds()[ring][seat][12]);
            // Two chip positions are kept: the plain bounds for a seat without cards and the outer
            // bounds for a seat with cards.
            chipsX = betChips.bounds.x;
            chipsY = betChips.bounds.y;
            chipsWithCardsX = betChips.outerBounds.x;
            chipsWithCardsY = betChips.outerBounds.y;
            firstBack = components.findItemById(TableScreen.getLayoutIds()[ring][seat][13]);
            secondBack = components.findItemById(TableScreen.getLayoutIds()[ring][seat][14]);
            betLabel = (LabelItem)components.findItemById(TableScreen.getLayoutIds()[ring][seat][15]);
            actionLabel = (LabelItem)components.findItemById(TableScreen.getLayoutIds()[ring][seat][16]);
            statusLabel = (LabelItem)components.findItemById(TableScreen.getLayoutIds()[ring][seat][17]);
            dimmer = components.findItemById(TableScreen.getLayoutIds()[ring][seat][18]);
            spare = components.findItemById(TableScreen.getLayoutIds()[ring][seat][19]);
            shownCards = (new CardView[] {
                (CardView)components.findItemById(TableScreen.getLayoutIds()[ring][seat][20]), (CardView)components.findItemById(TableScreen.getLayoutIds()[ring][seat][21])
            });
            
            chipsAnchor = (ImageBox)components.findItemById(TableScreen.getLayoutIds()[ring][seat][22]);
            
            return;
        }
    }

    SeatLayout(TableScreen screen, byte seat, int capacity)
    {
        this(screen, seat, capacity, (byte)0);
    }

    static int betChipsX(SeatLayout layout)
    {
        // Only the first card of each pair is checked. When neither the own nor the shown first
        // card is visible, the plain position is used; otherwise the position for a seat with
        // cards is used.
        if(!layout.ownCards[0].visible && !layout.shownCards[0].visible)
            return layout.chipsX;
        else
            return layout.chipsWithCardsX;
    }

    static int betChipsY(SeatLayout layout)
    {
        if(!layout.ownCards[0].visible && !layout.shownCards[0].visible)
            return layout.chipsY;
        else
            return layout.chipsWithCardsY;
    }

    public final int cardX, cardY;
    public Component spare, firstBack;
    public ChipDisplay betChips;
    public Component seatNumber, plate;
    public Component turnFrame, dealerButton;
    public Component dimmer;
    public LabelItem nameLabel, stackLabel, statusLabel, betLabel, actionLabel;
    public ImageBox cardAnchor, chipsAnchor;
    public CardView[] ownCards, 
        shownCards;
    public Component secondBack;
    private int chipsY, chipsX,chipsWithCardsY,chipsWithCardsX;
    public Component[] icons;
    public TickProgressBar turnTimer;
}
