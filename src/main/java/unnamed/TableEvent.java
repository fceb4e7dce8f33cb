/*
 * Parses one table event from a raw packet whose first byte is the event type, and keeps the seat
 * and amount that some types carry. The handler then queues the event on the open cash table or,
 * failing that, on the tournament table, and drops it when neither exists.
 */
package unnamed;

public final class TableEvent implements Handler {
   private byte type;
   private byte seat;
   private long value;

   public TableEvent(byte[] data) throws ParseException {
      this.type = data[0];
      // Type 31 carries nothing past its type byte, so no reader is created and seat and value
      // stay 0.
      if(this.type != 31) {
         ByteReader reader = new ByteReader();
         reader.setData(data);

         try {
            // Type 57 carries only an amount and no seat.
            if(this.type == 57) {
               this.value = reader.readLong();
            } else {
               this.seat = reader.readByte();
               switch(this.type) {
               // Types 11, 24 and 25 add an amount after the seat; every other type carries the
               // seat only and keeps value 0.
               case 11:
               case 24:
               case 25:
                  this.value = reader.readLong();
               default:
               }
            }

         } catch (Throwable err) {
            // Any read failure, such as a packet that is too short, surfaces as a ParseException
            // with the cause's message.
            throw new ParseException(err.getMessage());
         }
      }
   }

   public final byte getType() {
      return this.type;
   }

   public final byte getSeat() {
      return this.seat;
   }

   public final long getValue() {
      return this.value;
   }

   public final void handle(GameStateController controller) {
      // The cash table wins when both exist; the tournament table held by the requests is the
      // fallback.
      if(controller.model.cache.currentTable != null) {
         controller.model.cache.currentTable.enqueue(this);
      } else if(controller.model.requests.table != null) {
         controller.model.requests.table.enqueue(this);
      }

   }
}
