/*
 * Tracks the free-chips and add-chips requests for the game controller. askFreeChips queues a
 * FreeChipsRequest at most once, guarded by freeChipsAsked. setAddChipsReply clears the pending
 * flag as it stores the reply.
 */
package unnamed;

public final class ChipRequests {
   public final GameStateController game;
   public boolean freeChipsAsked;
   public boolean freeChipsGranted;
   public String freeChipsError;
   public long freeChipsAmount;
   public boolean addChipsPending;
   public AddChipsResult addChipsReply;

   ChipRequests(GameStateController controller) {
      this.game = controller;
   }

   public final void askFreeChips() {
      if(!this.freeChipsAsked) {
         this.game.commandQueue.addTask(new FreeChipsRequest());
         this.freeChipsAsked = true;
      }

   }

    static void setAddChipsReply(ChipRequests chips, AddChipsResult value) {
      chips.addChipsPending = false;
      chips.addChipsReply = value;
   }
}
