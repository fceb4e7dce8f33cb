package unnamed;

public final class StatusEffect implements Handler {
   private boolean present;
   private long timestamp;
   private byte level;
   private boolean hasExtra;
   private long startTime;
   private long elapsedBase;
   private long lastTick;
   private long duration;
   private long expiry;
   private SaveRecord header;
   private RecordEntry[] entries;

   public StatusEffect(byte[] data) throws ParseException {
      ByteReader r;
      (r = new ByteReader()).setData(data);

      try {
         this.present = r.readBoolean();
         if (this.present) {
            r.readLong();
            this.timestamp = r.readLong();
            this.level = r.readByte();
            this.hasExtra = r.readBoolean();
            if (this.hasExtra) {
               r.readBoolean();
               this.startTime = 0L;
               this.elapsedBase = 0L;
               this.lastTick = 0L;
            } else {
               this.startTime = r.readLong();
               this.elapsedBase = r.readLong();
               this.lastTick = r.readLong();
            }

            this.duration = r.readLong();
            this.expiry = System.currentTimeMillis() + this.duration * 1000L;
            this.header = new SaveRecord();
            this.header.id = this.timestamp;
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
            this.header.count = this.level;
            this.entries = new RecordEntry[count];

            for (int i = 0; i < count; i++) {
               this.entries[i] = new RecordEntry();
               this.entries[i].type = r.readByte();
               this.entries[i].name = r.readString();
               this.entries[i].time = r.readLong();
               this.entries[i].flag = r.readByte();
               this.entries[i].data = new byte[2];
               this.entries[i].data[0] = r.readByte();
               this.entries[i].data[1] = r.readByte();
               this.entries[i].id = r.readLong();
               this.entries[i].level = r.readByte();
            }
         } else {
            this.timestamp = 0L;
            this.level = 0;
            this.hasExtra = false;
            this.startTime = 0L;
            this.elapsedBase = 0L;
            this.lastTick = 0L;
            this.duration = 0L;
            this.expiry = 0L;
            this.header = null;
            this.entries = null;
         }
      } catch (Throwable t) {
         throw new ParseException(t.toString() + " " + r.toString());
      }
   }

   public final void handle(GameStateController controller) {
      RequestController requests = controller.model.requests;
      LedgerEntry data = new LedgerEntry(this.lastTick, this.startTime, this.elapsedBase);
      if (requests.getFirstFlag() == 8) {
         if (this.present) {
            requests.settings = data;
            requests.session = new PokerHand(requests.connection, this.header, this.entries, '\0');
            if (this.hasExtra) {
               requests.resetTime = this.expiry;
            }
         }

         requests.popFlag();
      }
   }
}
