package unnamed;

final class PotRule extends ListItem {
   private long lastTick = -1L;
   private final String offLabel;
   private final String onLabel;

   PotRule(GameStateController context) {
      super(context);
      this.offLabel = context.midlet.getResources().getString(107);
      this.onLabel = context.midlet.getResources().getString(174);
   }

   final String getLabel() {
      return this.lastTick == 0L ? this.offLabel : this.onLabel;
   }

   final String getDetail() {
      return "POT";
   }

   final boolean applyTo(PokerHand hand) {
      try {
         PlayerEntry player = hand.getLocalPlayer();
         boolean enabled = false;
         if (hand.seat.limit != 0) {
            long toCall = hand.state.startTime - player.bet;
            enabled = player.stack > toCall;
         }

         enabled = this.setSelected(enabled);
         if (this.selected) {
            if (enabled) {
               this.lastTick = hand.state.startTime;
            } else if (hand.state.startTime != this.lastTick) {
               this.dirty = false;
               this.lastTick = hand.state.startTime;
               enabled = true;
            }
         }

         return enabled;
      } catch (Throwable e) {
         CrashReport.errorText = e.toString();
         CrashReport.errorPlace = "raise pot inturn update";
         CrashReport.buildReport();
         return false;
      }
   }

   final boolean applyWith(TableScreen bar, PokerHand hand, ActionOptions block) {
      try {
         byte[] data;
         if ((data = block.actions).length <= 1 || data[1] != 24 && data[1] != 25 || hand.state.startTime != this.lastTick) {
            return false;
         }

         PlayerEntry player = hand.getLocalPlayer();
         long amount;
         // Pot-sized amount, limited by what the player can still put in.
         if ((amount = Math.min(this.lastTick - player.bet + (hand.state.startTime + hand.state.endTime), player.stack + player.bet)) < block.minAmount || amount > block.maxAmount) {
            return false;
         }

         this.game.commandQueue.addTask(new TypedMessage(data[1], amount));
         block.answered = true;
         return true;
      } catch (Throwable e) {
         CrashReport.errorText = e.toString();
         CrashReport.errorPlace = "raise pot act";
         CrashReport.buildReport();
         return false;
      }
   }
}
