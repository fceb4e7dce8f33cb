package unnamed;

// request with an optional long key, an optional int or long value and the given opcode
public final class TournamentRequest implements NetworkTask {
    private final long tournamentId;       // -1 means not written
    private final byte type;      // opcode
    private final int intValue;   // used unless type == 72
    private final long longValue; // used when type == 72

    public TournamentRequest(long tournamentId, byte type) {
        this(tournamentId, type, 0L);
    }

    /**
     * The value goes to exactly one field. For type 72 it is a long; otherwise it is cast to int,
     * so 4294967297 becomes 1.
     */
    public TournamentRequest(long tournamentId, byte type, long value) {
        this.tournamentId = tournamentId;
        this.type = type;
        if (type == 72) {
            this.longValue = value;
            this.intValue = 0;
        } else {
            this.longValue = 0L;
            this.intValue = (int)value;
        }

    }

    /**
     * Writes the key, then the value, and leaves out a key of -1 and a value of 0. For example,
     * (5, 72, 9) writes long 5 then long 9, while (-1, 10) writes an empty body.
     */
    public final void execute(SocketLink connection) {
        DataWriter writer;
        if (this.tournamentId != -1L) {
            (writer = new DataWriter()).writeLong(this.tournamentId);
        } else {
            writer = new DataWriter();
        }

        if (this.intValue != 0) {
            writer.writeInt(this.intValue);
        }

        if (this.longValue != 0L) {
            writer.writeLong(this.longValue);
        }

        connection.enqueue(writer.toPacket(this.type));
    }
}
