package unnamed;

public final class PlayerStats implements Handler {
   public final Stakes balance;

   public PlayerStats(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader();
      reader.setData(data);

      long total;
      long id;
      try {
         total = reader.readLong();
         id = reader.readLong();
         long depth = reader.readLong();
         this.balance = new Stakes(depth, total, id);
      } catch (Throwable err) {
         throw new ParseException(err.toString());
      }
   }

   public final void handle(GameStateController controller) {
      PokerHand session = controller.model.requests.table;
      controller.model.requests.resetTime = 0L;
      if(session != null) {
         session.enqueue(this);
      }

   }
}
