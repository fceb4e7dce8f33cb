/*
 * Parses the reply to a table join. The payload is the table header, a five-byte board, the seat
 * to act, a count-prefixed list of seat records, and a final visibility byte. Handling first sets
 * the cache's currency from the table's stakes. It makes a new PokerHand the current table only
 * when a join was requested for this exact table id; otherwise it queues message 31.
 */
package unnamed;

public final class JoinTableReply implements Handler {
   private TableState table;
   private SeatRecord[] players;

   public JoinTableReply(byte[] data) throws ParseException {
      ByteReader reader;
      (reader = new ByteReader()).setData(data);

      try {
         this.table = new TableState();
         this.table.id = reader.readLong();
         // A second long is read and discarded so that the following fields stay aligned.
         reader.readLong();
         this.table.title = reader.readString();
         this.table.stakesId = reader.readLong();
         this.table.seatCount = reader.readByte();
         this.table.turnSeconds = reader.readByte();
         this.table.level = reader.readByte();
         this.table.awaySeconds = reader.readByte();
         this.table.street = reader.readByte();
         this.table.dealerSeat = reader.readByte();
         this.table.currentBet = reader.readLong();
         this.table.totalPot = reader.readLong();
         this.table.board = new byte[5];

         for (int i = 0; i < 5; i++) {
            this.table.board[i] = reader.readByte();
         }

         this.table.turnSeat = reader.readByte();
         // The count is a signed byte; any read failure, or a negative array size, surfaces as a
         // ParseException.
         byte count = reader.readByte();
         this.players = new SeatRecord[count];

         for (int i = 0; i < count; i++) {
            this.players[i] = new SeatRecord();
            this.players[i].seat = reader.readByte();
            this.players[i].name = reader.readString();
            this.players[i].stack = reader.readLong();
            this.players[i].status = reader.readByte();
            // Every seat record carries exactly two card bytes.
            this.players[i].cards = new byte[2];

            for (int i2 = 0; i2 < 2; i2++) {
               this.players[i].cards[i2] = reader.readByte();
            }

            this.players[i].bet = reader.readLong();
            this.players[i].level = reader.readByte();
         }

         this.table.visible = reader.readByte();
      } catch (Throwable t) {
         throw new ParseException(t.getMessage());
      }
   }

   public final void handle(GameStateController controller) {
      DataCache cache = controller.model.cache;

      // There is no break, so the last matching stakes sets the currency; with no match the
      // currency stays unchanged.
      for (int i = 0; i < cache.stakes.length; i++) {
         if (cache.stakes[i].id == this.table.stakesId) {
            cache.currency = cache.stakes[i].currency;
         }
      }

      // Records the requested id, not the id in the reply.
      CrashReport.tableId = cache.joinTableId;
      // With joinTableId 42 and a reply for table 17, message 31 is queued and no current table is
      // created.
      if (!cache.joinRequested || this.table.id != cache.joinTableId) {
         cache.game.commandQueue.addTask(new TypedMessage((byte)31));
      } else {
         cache.currentTable = new PokerHand(cache.game, this.table, this.players);
      }
   }
}
