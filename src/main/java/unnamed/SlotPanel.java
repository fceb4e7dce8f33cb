/*
 * Draws up to three numbered slots for a game screen and tracks which one the player has picked.
 * The constructor reads every position and width as integers from resource strings and places the
 * gold number buttons, two-line and one-line text rows, and an "IN-TURN:" label. setRow fills a
 * slot's text, count limits how many slots are painted and selectable, and select toggles the
 * highlight. Digit keys or a tap in one of three equal columns choose a slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SlotPanel extends Component {
   private TextItem[] numberLabels;
   private LabelItem[] topRows;
   private LabelItem[] bottomRows;
   private LabelItem[] midRows;
   private LabelItem turnLabel;
   /**
    * Index of the highlighted slot, or -1 when none is selected.
    */
   public int selectedSlot = -1;
   /**
    * Number of slots in use, from 0 to 3. Slots at or beyond it are neither painted nor
    * selectable.
    */
   public int count;

   public SlotPanel(int id, ScreenLoader loader) {
      super(id);
      // Each coordinate string must parse as an integer, or parseInt throws NumberFormatException
      // and construction fails.
      int row1Y = Integer.parseInt(loader.getString(38));
      int[] baseX;
      (baseX = new int[3])[0] = Integer.parseInt(loader.getString(194));
      baseX[1] = Integer.parseInt(loader.getString(170));
      baseX[2] = Integer.parseInt(loader.getString(154));
      int[] spinsX;
      (spinsX = new int[3])[0] = Integer.parseInt(loader.getString(166));
      spinsX[1] = Integer.parseInt(loader.getString(151));
      spinsX[2] = Integer.parseInt(loader.getString(128));
      int row2Y = Integer.parseInt(loader.getString(165));
      int row3Y = Integer.parseInt(loader.getString(150));
      int spinsW = Integer.parseInt(loader.getString(148));
      int baseW = Integer.parseInt(loader.getString(108));
      this.numberLabels = new TextItem[3];
      this.numberLabels[0] = new TextItem(-1);
      this.numberLabels[1] = new TextItem(-1);
      this.numberLabels[2] = new TextItem(-1);
      ButtonPainter buttonStyle = loader.getButtonStyle("gold");
      this.numberLabels[0].setRenderer(buttonStyle);
      this.numberLabels[1].setRenderer(buttonStyle);
      this.numberLabels[2].setRenderer(buttonStyle);
      this.numberLabels[0].setBounds(baseX[0], row1Y, baseW, buttonStyle.getSkinHeight());
      this.numberLabels[1].setBounds(baseX[1], row1Y, baseW, buttonStyle.getSkinHeight());
      this.numberLabels[2].setBounds(baseX[2], row1Y, baseW, buttonStyle.getSkinHeight());
      this.numberLabels[0].setText("1");
      this.numberLabels[1].setText("2");
      this.numberLabels[2].setText("3");
      this.topRows = new LabelItem[3];
      this.topRows[0] = new LabelItem(-1);
      this.topRows[1] = new LabelItem(-1);
      this.topRows[2] = new LabelItem(-1);
      this.bottomRows = new LabelItem[3];
      this.bottomRows[0] = new LabelItem(-1);
      this.bottomRows[1] = new LabelItem(-1);
      this.bottomRows[2] = new LabelItem(-1);
      this.midRows = new LabelItem[3];
      this.midRows[0] = new LabelItem(-1);
      this.midRows[1] = new LabelItem(-1);
      this.midRows[2] = new LabelItem(-1);
      this.turnLabel = new LabelItem(-1);
      TextFont font = ResourceManager.getInstance().getFont("white");
      int turnX = Integer.parseInt(loader.getString(102));
      int turnW = Integer.parseInt(loader.getString(93));
      this.turnLabel.setBounds(turnX, (row2Y + row3Y) / 2, turnW, font.getHeight());
      this.turnLabel.setText("IN-TURN:");
      this.turnLabel.setAlign(2);
      this.turnLabel.setFont(ResourceManager.getInstance().getFont("brown"));
      this.topRows[0].setBounds(spinsX[0], row2Y, spinsW, font.getHeight());
      this.topRows[1].setBounds(spinsX[1], row2Y, spinsW, font.getHeight());
      this.topRows[2].setBounds(spinsX[2], row2Y, spinsW, font.getHeight());
      this.bottomRows[0].setBounds(spinsX[0], row3Y, spinsW, font.getHeight());
      this.bottomRows[1].setBounds(spinsX[1], row3Y, spinsW, font.getHeight());
      this.bottomRows[2].setBounds(spinsX[2], row3Y, spinsW, font.getHeight());
      // The middle rows sit halfway between the top and bottom rows, level with the turn label.
      this.midRows[0].setBounds(spinsX[0], (row2Y + row3Y) / 2, spinsW, font.getHeight());
      this.midRows[1].setBounds(spinsX[1], (row2Y + row3Y) / 2, spinsW, font.getHeight());
      this.midRows[2].setBounds(spinsX[2], (row2Y + row3Y) / 2, spinsW, font.getHeight());
   }

   public final void setRow(int i, String top, String bottom) {
      // The comparison is by reference, so only the same empty-string instance, such as the
      // literal "", selects the single centred row. Any other string shows separate top and bottom
      // rows.
      if (bottom == "") {
         this.midRows[i].setText(top);
         this.midRows[i].setVisible(true);
         this.topRows[i].setVisible(false);
         this.bottomRows[i].setVisible(false);
      } else {
         this.topRows[i].setText(top);
         this.bottomRows[i].setText(bottom);
         this.midRows[i].setVisible(false);
         this.topRows[i].setVisible(true);
         this.bottomRows[i].setVisible(true);
      }

      this.dirty = true;
   }

   protected final void paintContent(Graphics g, ScreenLoader loader) {
      for (int i = 0; i < this.count; i++) {
         this.numberLabels[i].paint(g, loader);
         this.topRows[i].paint(g, loader);
         this.bottomRows[i].paint(g, loader);
         this.midRows[i].paint(g, loader);
      }

      // The turn label is shown only while at least one slot is in use.
      if (this.count > 0) {
         this.turnLabel.paint(g, loader);
      }
   }

   public final int getSelectedSlot() {
      return this.selectedSlot;
   }

   public final boolean isFocusable() {
      return true;
   }

   // selecting the already selected slot clears the selection
   public final void select(int i) {
      if (this.selectedSlot != i) {
         if (this.selectedSlot != -1) {
            this.numberLabels[this.selectedSlot].onBlur();
         }

         this.selectedSlot = i;
         if (this.selectedSlot != -1) {
            this.numberLabels[this.selectedSlot].onFocus();
         }
      } else {
         if (this.selectedSlot != -1) {
            this.numberLabels[this.selectedSlot].onBlur();
         }

         this.selectedSlot = -1;
      }

      this.dirty = true;
   }

   public final boolean onKeyPressed(int key) {
      switch (key) {
         case 49:
         case 50:
         case 51:
            // Codes 49 to 51 are the characters '1' to '3', the MIDP number keys, so this gives
            // slots 0 to 2. A slot beyond count falls through and returns false.
            int slot = key - 49;
            if (slot < this.count) {
               this.select(slot);
               return true;
            }
         default:
            return false;
      }
   }

   public final boolean onPointerPressed(int x, int y) {
      if (y < this.bounds.y) {
         return false;
      } else {
         // The span from the first number button to the panel's right edge is split into three
         // equal columns. With the panel at 0, width 240 and the button at 30, each column is 70
         // wide, so a tap at x 130 hits slot 1.
         int w = (this.bounds.x + this.bounds.width - this.numberLabels[0].bounds.x) / 3;
         int slot;
         if ((x -= this.numberLabels[0].bounds.x) < 0) {
            return false;
         } else {
            if (x < w) {
               slot = 0;
            } else if (x < w << 1) {
               slot = 1;
            } else {
               // Any tap to the right of the second column, even past the panel's edge, counts as
               // slot 2.
               slot = 2;
            }

            if (slot < this.count) {
               this.select(slot);
               return true;
            } else {
               return false;
            }
         }
      }
   }

   public final int pollEvent() {
      return super.pollEvent();
   }
}
