/*
 * Reads two longs, play money then real money. handle writes them as the available amounts of the
 * account's credits and balance.
 */
package unnamed;

public final class BalancesReply
        implements Handler {
    private final long playMoney;
    private final long realMoney;

    public BalancesReply(byte[] data)
            throws ParseException {

        ByteReader reader = new ByteReader();

        reader.setData(data);
        try {

            this.playMoney = reader.readLong();
            this.realMoney = reader.readLong();
        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
    }

    public void handle(GameStateController session) {

        // A NullPointerException from this chain is swallowed. If credits is reachable but balance
        // is null, only the first update lands.
        try {

            session.model.account.credits.setAvailable(this.playMoney);
            session.model.account.balance.setAvailable(this.realMoney);
        } catch (NullPointerException e) {
        }
    }
}
