package unnamed;

public final class ItemTable implements Handler {
   private final NamedRange[] items;

   public ItemTable(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader();
      reader.setData(data);

      try {
         reader.readLong();
         int count = reader.readInt();
         // every item carries at least its two longs
         if(count < 0 || count > data.length / 16) {
            throw new ParseException("item count " + count);
         }
         this.items = new NamedRange[count];

         for(int i = 0; i < this.items.length; ++i) {
            this.items[i] = new NamedRange();
            this.items[i].name = reader.readString();
            this.items[i].start = reader.readLong();
            this.items[i].end = reader.readLong();
         }

      } catch (Throwable err) {
         throw new ParseException(err.getMessage());
      }
   }

   public final void handle(GameStateController controller) {
      RequestController model = controller.model.requests;
      NamedRange[] items = this.items;
      if(model.getFirstFlag() == 4) {
         model.items = items;
         model.complete = model.forceRefresh || items.length < 8;
         model.itemsTime = System.currentTimeMillis();
         model.popFlag();
      }

   }
}
