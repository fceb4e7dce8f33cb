package unnamed;

final class ToggleRule extends ListItem {
   private final ImmediateTurnRule target;
   private final String primaryLabel;
   private final String secondaryLabel;

   ToggleRule(GameStateController context, ImmediateTurnRule target) {
      super(context);
      this.target = target;
      this.primaryLabel = context.midlet.getStrings().getString(192);
      this.secondaryLabel = context.midlet.getStrings().getString(111);
   }

   final String getLabel() {
      return this.primaryLabel;
   }

   final String getDetail() {
      return this.secondaryLabel;
   }

   final boolean applyTo(PokerHand hand) {
      PlayerEntry player = hand.getLocalPlayer();
      boolean wasDirty = this.dirty;
      boolean selected = this.setSelected(hand.state.currentBet == player.time);
      if (wasDirty && selected && this.target.selected) {
         this.target.dirty = true;
      }

      return selected;
   }

   final boolean applyWith(ActionBar bar, PokerHand hand, ByteBlock block) {
      if (block.data[0] == 17) {
         ActionBar.check(bar);
      } else {
         ActionBar.fold(bar);
      }

      return true;
   }
}
