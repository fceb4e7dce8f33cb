/*
 * Parses a new blind level into Stakes: small blind, big blind, then ante. It queues itself only
 * on the requested table, never on the cached current one.
 */
package unnamed;

public final class BlindLevel implements Handler {
   public final Stakes stakes;

   public BlindLevel(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader();
      reader.setData(data);

      long smallBlind;
      long bigBlind;
      try {
         smallBlind = reader.readLong();
         bigBlind = reader.readLong();
         long ante = reader.readLong();
         // Stakes takes the ante first, so the argument order differs from the read order.
         this.stakes = new Stakes(ante, smallBlind, bigBlind);
      } catch (Throwable err) {
         throw new ParseException(err.toString());
      }
   }

   public final void handle(GameStateController controller) {
      PokerHand table = controller.model.requests.table;
      // The reset time is cleared even when no table is open.
      controller.model.requests.resetTime = 0L;
      if(table != null) {
         table.enqueue(this);
      }

   }
}
