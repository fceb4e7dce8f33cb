package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SlotPanel extends Component {
   private TextItem[] numberLabels;
   private LabelItem[] topRows;
   private LabelItem[] bottomRows;
   private LabelItem[] midRows;
   private LabelItem turnLabel;
   public int selected = -1;
   public int count;

   public SlotPanel(int id, ScreenLoader l) {
      super(id);
      int row1Y = Integer.parseInt(l.getString(38));
      int[] baseX;
      (baseX = new int[3])[0] = Integer.parseInt(l.getString(194));
      baseX[1] = Integer.parseInt(l.getString(170));
      baseX[2] = Integer.parseInt(l.getString(154));
      int[] spinsX;
      (spinsX = new int[3])[0] = Integer.parseInt(l.getString(166));
      spinsX[1] = Integer.parseInt(l.getString(151));
      spinsX[2] = Integer.parseInt(l.getString(128));
      int row2Y = Integer.parseInt(l.getString(165));
      int row3Y = Integer.parseInt(l.getString(150));
      int spinsW = Integer.parseInt(l.getString(148));
      int baseW = Integer.parseInt(l.getString(108));
      this.numberLabels = new TextItem[3];
      this.numberLabels[0] = new TextItem(-1);
      this.numberLabels[1] = new TextItem(-1);
      this.numberLabels[2] = new TextItem(-1);
      ButtonPainter r = l.getButtonStyle("gold");
      this.numberLabels[0].setRenderer(r);
      this.numberLabels[1].setRenderer(r);
      this.numberLabels[2].setRenderer(r);
      this.numberLabels[0].setBounds(baseX[0], row1Y, baseW, r.getSkinHeight());
      this.numberLabels[1].setBounds(baseX[1], row1Y, baseW, r.getSkinHeight());
      this.numberLabels[2].setBounds(baseX[2], row1Y, baseW, r.getSkinHeight());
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
      TextFont f2 = ResourceManager.getInstance().getFont("white");
      int turnX = Integer.parseInt(l.getString(102));
      int turnW = Integer.parseInt(l.getString(93));
      this.turnLabel.setBounds(turnX, (row2Y + row3Y) / 2, turnW, f2.getHeight());
      this.turnLabel.setText("IN-TURN:");
      this.turnLabel.setAlign(2);
      this.turnLabel.setFont(ResourceManager.getInstance().getFont("brown"));
      this.topRows[0].setBounds(spinsX[0], row2Y, spinsW, f2.getHeight());
      this.topRows[1].setBounds(spinsX[1], row2Y, spinsW, f2.getHeight());
      this.topRows[2].setBounds(spinsX[2], row2Y, spinsW, f2.getHeight());
      this.bottomRows[0].setBounds(spinsX[0], row3Y, spinsW, f2.getHeight());
      this.bottomRows[1].setBounds(spinsX[1], row3Y, spinsW, f2.getHeight());
      this.bottomRows[2].setBounds(spinsX[2], row3Y, spinsW, f2.getHeight());
      this.midRows[0].setBounds(spinsX[0], (row2Y + row3Y) / 2, spinsW, f2.getHeight());
      this.midRows[1].setBounds(spinsX[1], (row2Y + row3Y) / 2, spinsW, f2.getHeight());
      this.midRows[2].setBounds(spinsX[2], (row2Y + row3Y) / 2, spinsW, f2.getHeight());
   }

   public final void setRow(int i, String top, String bottom) {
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

   protected final void paintContent(Graphics g, ScreenLoader l) {
      for (int i = 0; i < this.count; i++) {
         this.numberLabels[i].paint(g, l);
         this.topRows[i].paint(g, l);
         this.bottomRows[i].paint(g, l);
         this.midRows[i].paint(g, l);
      }

      if (this.count > 0) {
         this.turnLabel.paint(g, l);
      }
   }

   public final int getSelected() {
      return this.selected;
   }

   public final boolean isVisible() {
      return true;
   }

   // selecting the already selected slot clears the selection
   public final void select(int i) {
      if (this.selected != i) {
         if (this.selected != -1) {
            this.numberLabels[this.selected].onBlur();
         }

         this.selected = i;
         if (this.selected != -1) {
            this.numberLabels[this.selected].onFocus();
         }
      } else {
         if (this.selected != -1) {
            this.numberLabels[this.selected].onBlur();
         }

         this.selected = -1;
      }

      this.dirty = true;
   }

   public final boolean onKeyPressed(int code) {
      switch (code) {
         case 49:
         case 50:
         case 51:
            int slot = code - 49;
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
