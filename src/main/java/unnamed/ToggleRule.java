package unnamed;

final class ToggleRule extends ListItem {
   private final ListItem target;
   private final String primaryLabel;
   private final String secondaryLabel;

   ToggleRule(GameStateController context, ListItem target) {
      super(context);
      this.target = target;
      this.primaryLabel = context.midlet.getResources().getString(192);
      this.secondaryLabel = context.midlet.getResources().getString(111);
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
      boolean selected = this.setSelected(hand.state.startTime == player.bet);
      if (wasDirty && selected && this.target.selected) {
         this.target.dirty = true;
      }

      return selected;
   }

   final boolean applyWith(TableScreen bar, PokerHand hand, ActionOptions block) {
      if (block.actions[0] == 17) {
         TableScreen.check(bar);
      } else {
         TableScreen.fold(bar);
      }

      return true;
   }
}
