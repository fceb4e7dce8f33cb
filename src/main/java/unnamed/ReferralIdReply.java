/*
 * Reads the referral id as a long, keeps its decimal text in the session and clears the session's
 * referralIdRequested flag.
 */
package unnamed;

public final class ReferralIdReply implements Handler {

    private String referralId;

    public ReferralIdReply(byte[] data) throws ParseException {
        try {
            ByteReader reader = new ByteReader();
            reader.setData(data);
            // Example: a long of 1234 is stored as the string "1234".
            this.referralId = new StringBuffer().append("").append(reader.readLong()).toString();
            return;
        }
        catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController c) {
        Session session = c.model.account;
        session.referralId = this.referralId;
        session.referralIdRequested = false;
    }
}
