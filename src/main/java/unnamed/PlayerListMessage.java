/*
 * Parses a page of tournament players (name, chips, prize) and hands it to the RequestController
 * only while that controller's first pending flag is 4, popping the flag afterwards. A page that
 * arrives while another flag leads has no effect.
 */
package unnamed;

public final class PlayerListMessage implements Handler {
   private final TournamentPlayer[] players;

   public PlayerListMessage(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader();
      reader.setData(data);

      try {
         // The leading long is read only to skip past it.
         reader.readLong();
         int count = reader.readInt();
         // every item carries at least its two longs
         if(count < 0 || count > data.length / 16) {
            // Example: a 100-byte payload allows at most 6 items, so a count of 7 is rejected
            // before any array is allocated.
            throw new ParseException("item count " + count);
         }
         this.players = new TournamentPlayer[count];

         for(int i = 0; i < this.players.length; ++i) {
            this.players[i] = new TournamentPlayer();
            this.players[i].name = reader.readString();
            this.players[i].chips = reader.readLong();
            this.players[i].prize = reader.readLong();
         }

      } catch (Throwable err) {
         throw new ParseException(err.getMessage());
      }
   }

   public final void handle(GameStateController controller) {
      RequestController requests = controller.model.requests;
      TournamentPlayer[] players = this.players;
      if(requests.getFirstFlag() == 4) {
         requests.items = players;
         // The list counts as complete when a refresh was forced or fewer than 8 players came
         // back; a page of 8 or more leaves it open.
         requests.complete = requests.forceRefresh || players.length < 8;
         requests.itemsTime = System.currentTimeMillis();
         requests.popFlag();
      }

   }
}
