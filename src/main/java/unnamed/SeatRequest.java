package unnamed;

// sit down at a cash table (type 10): i8 seat, i64 buy-in; the reply is ServerResponsePacket (10)
public final class SeatRequest implements ConnectionListener {

    private final byte seat;
    private final long buyIn;

    public SeatRequest(byte seat, long buyIn) {
        this.seat = seat;
        this.buyIn = buyIn;
    }

    public final void onConnect(ConnectionManager2 out) {
        DataWriter writer = new DataWriter();
        writer.writeByte(seat);
        writer.writeLong(buyIn);
        out.enqueue(writer.toPacket((byte) 10));
    }
}
