package unnamed;

public final class PacketHeader implements Handler {
   private byte type;
   private byte subtype;
   private long value;

   public PacketHeader(byte[] data) throws ParseException {
      this.type = data[0];
      if(this.type != 31) {
         ByteReader reader = new ByteReader();
         reader.setData(data);

         try {
            if(this.type == 57) {
               this.value = reader.readLong();
            } else {
               this.subtype = reader.readByte();
               switch(this.type) {
               case 11:
               case 24:
               case 25:
                  this.value = reader.readLong();
               default:
               }
            }

         } catch (Throwable err) {
            throw new ParseException(err.getMessage());
         }
      }
   }

   public final byte getType() {
      return this.type;
   }

   public final byte getSubtype() {
      return this.subtype;
   }

   public final long getValue() {
      return this.value;
   }

   public final void handle(GameStateController controller) {
      if(controller.model.cache.currentZone != null) {
         controller.model.cache.currentZone.enqueue(this);
      } else if(controller.model.requests.session != null) {
         controller.model.requests.session.enqueue(this);
      }

   }
}
