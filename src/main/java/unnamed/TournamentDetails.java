/*
 * Parses a tournament details reply into a Details record and hands it to the request controller.
 * The payload is a long and an int that are both skipped, a done flag, a text and, only when not
 * done, a flag telling whether a count-prefixed list of names follows. handle stores the result
 * only while the first flag is 5, then pops it and stamps detailsTime.
 */
package unnamed;

public final class TournamentDetails implements Handler {
   private final Details details;

   public TournamentDetails(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader();
      reader.setData(data);

      try {
         reader.readLong();
         reader.readInt();
         boolean hasNames = false;
         boolean done = reader.readBoolean();
         String text = reader.readUtf8();
         String[] names = null;
         if (!done && (hasNames = reader.readBoolean())) {
            names = new String[reader.readInt()];

            for(int i = 0; i < names.length; ++i) {
               names[i] = reader.readUtf8();
            }
         }

         this.details = new Details(text, done, hasNames, names);
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void handle(GameStateController context) {
      RequestController requests = context.model.requests;
      if (requests.getFirstFlag() == 5) {
         requests.details = this.details;
         requests.popFlag();
         requests.detailsTime = System.currentTimeMillis();
      }

   }
}
