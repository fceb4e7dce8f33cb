/*
 * Offers a pot-sized bet or raise that can be armed in advance. refresh keeps lastBet in step with
 * the table's current bet, and act fires only while the current bet still equals lastBet, queuing
 * a typed bet or raise command and marking the request answered. Exceptions are recorded in
 * CrashReport and treated as no action.
 */
package unnamed;

final class PotRule extends InTurnOption {
   private long lastBet = -1L;
   private final String betLabel;
   private final String raiseLabel;

   PotRule(GameStateController context) {
      super(context);
      this.betLabel = context.midlet.getResources().getString(107);
      this.raiseLabel = context.midlet.getResources().getString(174);
   }

   /**
    * A lastBet of zero means no bet is on the table yet; the initial -1 selects the raise label
    * until the first refresh.
    */
   final String getLabel() {
      return this.lastBet == 0L ? this.betLabel : this.raiseLabel;
   }

   final String getDetail() {
      return "POT";
   }

   final boolean refresh(PokerHand hand) {
      try {
         PlayerEntry player = hand.getLocalPlayer();
         boolean enabled = false;
         // Needs a nonzero stakes.limit and a stack above the amount to call, e.g. current bet 40,
         // own bet 10 and stack 50 give 30 to call and enable it.
         if (hand.stakes.limit != 0) {
            long toCall = hand.state.currentBet - player.bet;
            enabled = player.stack > toCall;
         }

         enabled = this.setAvailable(enabled);
         if (this.available) {
            if (enabled) {
               this.lastBet = hand.state.currentBet;
            } else if (hand.state.currentBet != this.lastBet) {
               this.armed = false;
               this.lastBet = hand.state.currentBet;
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

   final boolean act(TableScreen screen, PokerHand hand, ActionOptions request) {
      try {
         byte[] options;
         // Only action codes 24 or 25 in the second slot are handled.
         if ((options = request.actions).length <= 1 || options[1] != 24 && options[1] != 25 || hand.state.currentBet != this.lastBet) {
            return false;
         }

         PlayerEntry player = hand.getLocalPlayer();
         long amount;
         // Pot-sized amount, limited by what the player can still put in.
         if ((amount = Math.min(this.lastBet - player.bet + (hand.state.currentBet + hand.state.totalPot), player.stack + player.bet)) < request.minAmount || amount > request.maxAmount) {
            return false;
         }

         this.game.commandQueue.addTask(new TypedMessage(options[1], amount));
         request.answered = true;
         return true;
      } catch (Throwable e) {
         CrashReport.errorText = e.toString();
         CrashReport.errorPlace = "raise pot act";
         CrashReport.buildReport();
         return false;
      }
   }
}
