/*
 * Parses a reply describing one tournament table. When flag 8 is first, handle installs the
 * reply's stakes and a new PokerHand in the request controller. The payload opens with a presence
 * flag, and when it is false every field is zeroed or nulled and handle only pops the flag. When
 * present, it carries the table id and the seat count, then a break flag, with blinds and ante
 * sent only when not on break. After these come the break length in seconds, the TableState bytes
 * and longs, five board bytes and a count-prefixed list of seat records.
 */
package unnamed;

public final class TournamentTableReply implements Handler {
   private boolean present;
   private long tableId;
   private byte seats;
   private boolean onBreak;
   private long smallBlind;
   private long bigBlind;
   private long ante;
   private long breakSeconds;
   private long breakEnd;
   private TableState table;
   private SeatRecord[] players;

   public TournamentTableReply(byte[] data) throws ParseException {
      ByteReader reader;
      (reader = new ByteReader()).setData(data);

      try {
         this.present = reader.readBoolean();
         if (this.present) {
            reader.readLong();
            this.tableId = reader.readLong();
            this.seats = reader.readByte();
            this.onBreak = reader.readBoolean();
            // On a break one boolean is read and discarded in place of the three stake longs,
            // which become zero.
            if (this.onBreak) {
               reader.readBoolean();
               this.smallBlind = 0L;
               this.bigBlind = 0L;
               this.ante = 0L;
            } else {
               this.smallBlind = reader.readLong();
               this.bigBlind = reader.readLong();
               this.ante = reader.readLong();
            }

            this.breakSeconds = reader.readLong();
            // The break end becomes an absolute wall-clock time at parse time; e.g. 90 seconds
            // read at time T gives T plus 90000 ms.
            this.breakEnd = System.currentTimeMillis() + this.breakSeconds * 1000L;
            this.table = new TableState();
            this.table.id = this.tableId;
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
            byte count = reader.readByte();
            // seatCount comes from the seats byte, while count only sizes the list of records that
            // follow, so the two need not match.
            this.table.seatCount = this.seats;
            this.players = new SeatRecord[count];

            for (int i = 0; i < count; i++) {
               this.players[i] = new SeatRecord();
               this.players[i].seat = reader.readByte();
               this.players[i].name = reader.readString();
               this.players[i].stack = reader.readLong();
               this.players[i].status = reader.readByte();
               this.players[i].cards = new byte[2];
               this.players[i].cards[0] = reader.readByte();
               this.players[i].cards[1] = reader.readByte();
               this.players[i].bet = reader.readLong();
               this.players[i].level = reader.readByte();
            }
         } else {
            this.tableId = 0L;
            this.seats = 0;
            this.onBreak = false;
            this.smallBlind = 0L;
            this.bigBlind = 0L;
            this.ante = 0L;
            this.breakSeconds = 0L;
            this.breakEnd = 0L;
            this.table = null;
            this.players = null;
         }
      } catch (Throwable t) {
         // The reader's string form is appended to the message to help locate where parsing
         // stopped.
         throw new ParseException(t.toString() + " " + reader.toString());
      }
   }

   public final void handle(GameStateController controller) {
      RequestController requests = controller.model.requests;
      Stakes stakes = new Stakes(this.ante, this.smallBlind, this.bigBlind);
      if (requests.getFirstFlag() == 8) {
         if (this.present) {
            requests.stakes = stakes;
            requests.table = new PokerHand(requests.game, this.table, this.players, '\0');
            // resetTime changes only on a break; otherwise the previous value is left in place.
            if (this.onBreak) {
               requests.resetTime = this.breakEnd;
            }
         }

         requests.popFlag();
      }
   }
}
