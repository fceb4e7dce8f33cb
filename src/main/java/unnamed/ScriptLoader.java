package unnamed;

public final class ScriptLoader implements Handler {
   private SaveRecord header;
   private RecordEntry[] entries;

   public ScriptLoader(byte[] data) throws ParseException {
      ByteReader r;
      (r = new ByteReader()).setData(data);

      try {
         this.header = new SaveRecord();
         this.header.id = r.readLong();
         r.readLong();
         this.header.title = r.readString();
         this.header.updatedTime = r.readLong();
         this.header.count = r.readByte();
         this.header.kind = r.readByte();
         this.header.level = r.readByte();
         this.header.state = r.readByte();
         this.header.priority = r.readByte();
         this.header.mode = r.readByte();
         this.header.startTime = r.readLong();
         this.header.endTime = r.readLong();
         this.header.payload = new byte[5];

         for (int i = 0; i < 5; i++) {
            this.header.payload[i] = r.readByte();
         }

         this.header.enabled = r.readByte();
         byte count = r.readByte();
         this.entries = new RecordEntry[count];

         for (int i = 0; i < count; i++) {
            this.entries[i] = new RecordEntry();
            this.entries[i].type = r.readByte();
            this.entries[i].name = r.readString();
            this.entries[i].time = r.readLong();
            this.entries[i].flag = r.readByte();
            this.entries[i].data = new byte[2];

            for (int i2 = 0; i2 < 2; i2++) {
               this.entries[i].data[i2] = r.readByte();
            }

            this.entries[i].id = r.readLong();
            this.entries[i].level = r.readByte();
         }

         this.header.visible = r.readByte();
      } catch (Throwable t) {
         throw new ParseException(t.getMessage());
      }
   }

   public final void handle(GameStateController controller) {
      DataCache cache = controller.model.cache;

      for (int i = 0; i < cache.rooms.length; i++) {
         if (cache.rooms[i].timestamp == this.header.updatedTime) {
            cache.zoneKind = cache.rooms[i].type;
         }
      }

      CrashReport.memoryUsage = cache.roomId;
      if (!cache.hasRoom || this.header.id != cache.roomId) {
         cache.session.commandQueue.addTask(new TypedMessage((byte)31));
      } else {
         cache.currentZone = new PokerHand(cache.session, this.header, this.entries);
      }
   }
}
