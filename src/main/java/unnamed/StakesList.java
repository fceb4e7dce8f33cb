/*
 * Parses a list of stake levels and sorts it. When handled, it stores the list in the data cache
 * and sets cache.stakesRequested to false.
 */
package unnamed;

public final class StakesList implements Handler {
   private Stakes[] stakes;

   public StakesList(byte[] data) throws ParseException {
      ByteReader reader;
      (reader = new ByteReader()).setData(data);

      try {
         // Each entry is an 8-byte id, a currency byte, a limit byte and two 8-byte blinds, 26
         // bytes in all. A negative count fails the allocation and becomes a ParseException.
         short count = reader.readShort();
         this.stakes = new Stakes[count];

         for (int i = 0; i < count; i++) {
            long id = reader.readLong();
            byte currency = reader.readByte();
            byte limit = reader.readByte();
            long smallBlind = reader.readLong();
            long bigBlind = reader.readLong();
            this.stakes[i] = new Stakes(id, currency, limit, smallBlind, bigBlind);
         }

         // insertion sort by type, kind, amount, balance
         for (int i = 1; i < this.stakes.length; i++) {
            Stakes key = this.stakes[i];

            int j;
            for (j = i - 1; j >= 0; j--) {
               Stakes prev = this.stakes[j];
               Stakes current = key;
               int cmp;
               if (prev == current) {
                  cmp = 0;
               } else if (prev == null) {
                  cmp = 1;
               } else if (current == null) {
                  cmp = -1;
               } else if (current.currency != prev.currency) {
                  cmp = current.currency - prev.currency;
               } else if (current.limit != prev.limit) {
                  cmp = current.limit - prev.limit;
               } else if (current.smallBlind != prev.smallBlind) {
                  cmp = current.smallBlind < prev.smallBlind ? -1 : 1;
               } else if (current.bigBlind != prev.bigBlind) {
                  cmp = current.bigBlind < prev.bigBlind ? -1 : 1;
               } else {
                  cmp = 0;
               }

               if (cmp >= 0) {
                  break;
               }

               this.stakes[j + 1] = this.stakes[j];
            }

            this.stakes[j + 1] = key;
         }
      } catch (Throwable t) {
         throw new ParseException(t.getMessage());
      }
   }

   public final void handle(GameStateController controller) {
      DataCache cache = controller.model.cache;
      cache.stakes = this.stakes;
      cache.stakesRequested = false;
   }
}
