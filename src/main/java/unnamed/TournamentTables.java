/*
 * Parses a list of tournament tables after skipping a leading long. Each table is an id followed
 * by a count-prefixed list of player names and chip counts. When flag 3 is first, handle stores
 * the array, stamps listTime and pops the flag; otherwise the reply is dropped.
 */
package unnamed;

public final class TournamentTables implements Handler {
   private final TournamentTable[] entries;

   public TournamentTables(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader();
      reader.setData(data);

      try {
         reader.readLong();
         int count;
         this.entries = new TournamentTable[count = reader.readInt()];

         for(int i = 0; i < count; ++i) {
            long id = reader.readLong();
            int rangeCount;
            TournamentPlayer[] ranges = new TournamentPlayer[rangeCount = reader.readInt()];

            for(int j = 0; j < rangeCount; ++j) {
               ranges[j] = new TournamentPlayer();
               // prize is not part of this payload and stays 0.
               ranges[j].name = reader.readString();
               ranges[j].chips = reader.readLong();
            }

            this.entries[i] = new TournamentTable(id, ranges);
         }

      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void handle(GameStateController context) {
      RequestController requests = context.model.requests;
      if (requests.getFirstFlag() == 3) {
         requests.entries = this.entries;
         requests.listTime = System.currentTimeMillis();
         requests.popFlag();
      }

   }
}
