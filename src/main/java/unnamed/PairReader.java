package unnamed;

public final class PairReader
        implements IncomingMessage {
    private final long first;
    private final long second;

    public PairReader(byte[] data)
            throws ParseException {

        ByteReader reader = new ByteReader();

        reader.setData(data);
        try {

            this.first = reader.readLong();
            this.second = reader.readLong();
        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
    }

    public void handle(GameStateController session) {

        try {

            session.model.counters.primary.setValue(this.first);
            session.model.counters.secondary.setValue(this.second);
        } catch (NullPointerException e) {
        }
    }
}
