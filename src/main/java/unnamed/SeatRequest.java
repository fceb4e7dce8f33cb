package unnamed;

// sit down at a cash table (type 10): i8 seat, i64 buy-in; the reply is SitDownReply (10)
public final class SeatRequest implements NetworkTask {

    private final byte seat;
    private final long buyIn;

    public SeatRequest(byte seat, long buyIn) {
        this.seat = seat;
        this.buyIn = buyIn;
    }

    /**
     * Field order must match what the server reads: the seat byte first, then the buy-in long.
     */
    public final void execute(SocketLink out) {
        DataWriter writer = new DataWriter();
        writer.writeByte(seat);
        writer.writeLong(buyIn);
        out.enqueue(writer.toPacket((byte) 10));
    }
}
