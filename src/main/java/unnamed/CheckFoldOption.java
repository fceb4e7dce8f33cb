/*
 * An in-turn option labelled with strings 192 and 111. It is available while the local player's
 * bet equals the current bet. It checks when the prompt's first action is 17 and folds otherwise.
 */
package unnamed;

final class CheckFoldOption extends InTurnOption {
   private final InTurnOption checkOption;
   private final String primaryLabel;
   private final String secondaryLabel;

   CheckFoldOption(GameStateController context, InTurnOption checkOption) {
      super(context);
      this.checkOption = checkOption;
      this.primaryLabel = context.midlet.getResources().getString(192);
      this.secondaryLabel = context.midlet.getResources().getString(111);
   }

   final String getLabel() {
      return this.primaryLabel;
   }

   final String getDetail() {
      return this.secondaryLabel;
   }

   final boolean refresh(PokerHand hand) {
      PlayerEntry player = hand.getLocalPlayer();
      boolean wasArmed = this.armed;
      // When this option was armed and setAvailable reports a change, arming passes to the paired
      // check option, provided that option is available.
      boolean changed = this.setAvailable(hand.state.currentBet == player.bet);
      if (wasArmed && changed && this.checkOption.available) {
         this.checkOption.armed = true;
      }

      return changed;
   }

   final boolean act(TableScreen screen, PokerHand hand, ActionOptions request) {
      if (request.actions[0] == 17) {
         TableScreen.check(screen);
      } else {
         TableScreen.fold(screen);
      }

      return true;
   }
}
