package unnamed;

public final class JoinTableReply implements Handler {
   private SaveRecord table;
   private RecordEntry[] players;

   public JoinTableReply(byte[] data) throws ParseException {
      ByteReader reader;
      (reader = new ByteReader()).setData(data);

      try {
         this.table = new SaveRecord();
         this.table.id = reader.readLong();
         reader.readLong();
         this.table.title = reader.readString();
         this.table.updatedTime = reader.readLong();
         this.table.count = reader.readByte();
         this.table.kind = reader.readByte();
         this.table.level = reader.readByte();
         this.table.state = reader.readByte();
         this.table.priority = reader.readByte();
         this.table.mode = reader.readByte();
         this.table.startTime = reader.readLong();
         this.table.endTime = reader.readLong();
         this.table.payload = new byte[5];

         for (int i = 0; i < 5; i++) {
            this.table.payload[i] = reader.readByte();
         }

         this.table.enabled = reader.readByte();
         byte count = reader.readByte();
         this.players = new RecordEntry[count];

         for (int i = 0; i < count; i++) {
            this.players[i] = new RecordEntry();
            this.players[i].type = reader.readByte();
            this.players[i].name = reader.readString();
            this.players[i].time = reader.readLong();
            this.players[i].flag = reader.readByte();
            this.players[i].data = new byte[2];

            for (int i2 = 0; i2 < 2; i2++) {
               this.players[i].data[i2] = reader.readByte();
            }

            this.players[i].id = reader.readLong();
            this.players[i].level = reader.readByte();
         }

         this.table.visible = reader.readByte();
      } catch (Throwable t) {
         throw new ParseException(t.getMessage());
      }
   }

   public final void handle(GameStateController controller) {
      DataCache cache = controller.model.cache;

      for (int i = 0; i < cache.stakes.length; i++) {
         if (cache.stakes[i].id == this.table.updatedTime) {
            cache.currency = cache.stakes[i].currency;
         }
      }

      CrashReport.tableId = cache.joinTableId;
      if (!cache.joinRequested || this.table.id != cache.joinTableId) {
         cache.game.commandQueue.addTask(new TypedMessage((byte)31));
      } else {
         cache.currentTable = new PokerHand(cache.game, this.table, this.players);
      }
   }
}
