package unnamed;

public final class RecordTable implements Handler {
   private LedgerEntry[] records;

   public RecordTable(byte[] data) throws ParseException {
      ByteReader r;
      (r = new ByteReader()).setData(data);

      try {
         short count = r.readShort();
         this.records = new LedgerEntry[count];

         for (int i = 0; i < count; i++) {
            long time = r.readLong();
            byte level = r.readByte();
            byte flag = r.readByte();
            long base = r.readLong();
            long elapsed = r.readLong();
            this.records[i] = new LedgerEntry(time, level, flag, base, elapsed);
         }

         // insertion sort by type, kind, amount, balance
         for (int i = 1; i < this.records.length; i++) {
            LedgerEntry key = this.records[i];

            int j;
            for (j = i - 1; j >= 0; j--) {
               LedgerEntry prev = this.records[j];
               LedgerEntry current = key;
               int cmp;
               if (prev == current) {
                  cmp = 0;
               } else if (prev == null) {
                  cmp = 1;
               } else if (current == null) {
                  cmp = -1;
               } else if (current.type != prev.type) {
                  cmp = current.type - prev.type;
               } else if (current.direction != prev.direction) {
                  cmp = current.direction - prev.direction;
               } else if (current.amount != prev.amount) {
                  cmp = current.amount < prev.amount ? -1 : 1;
               } else if (current.balance != prev.balance) {
                  cmp = current.balance < prev.balance ? -1 : 1;
               } else {
                  cmp = 0;
               }

               if (cmp >= 0) {
                  break;
               }

               this.records[j + 1] = this.records[j];
            }

            this.records[j + 1] = key;
         }
      } catch (Throwable t) {
         throw new ParseException(t.getMessage());
      }
   }

   public final void handle(GameStateController controller) {
      DataCache cache = controller.model.cache;
      cache.rooms = this.records;
      cache.roomsRequested = false;
   }
}
