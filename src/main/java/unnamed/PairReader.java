package unnamed;

public final class PairReader
        implements Handler {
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

            session.model.account.credits.setAvailable(this.first);
            session.model.account.balance.setAvailable(this.second);
        } catch (NullPointerException e) {
        }
    }
}
