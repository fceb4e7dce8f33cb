/*
 * Holds one winner entry: hand type, seat, rank, amount won and an optional card list.
 */
package unnamed;

// one winner of a hand (WinnersMessage, type 23)
public final class CardResult {
    public final byte handType;
    public final byte seat;
    public final int rank;
    public final long amount;
    public final byte[] cards;

    public CardResult(byte handType, byte seat, int rank, long amount, byte[] cards) {
        this.handType = handType;
        this.seat = seat;
        this.rank = rank;
        this.amount = amount;
        this.cards = cards;
    }

    /**
     * Builds a line such as "seat 3 type 5 rank 12 won 400 cards 7 19". The cards part is left out
     * when cards is null.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("seat ").append(seat).append(" type ").append(handType).append(" rank ").append(rank)
          .append(" won ").append(amount);
        if (cards != null) {
            sb.append(" cards");
            for (int i = 0; i < cards.length; i++) {
                sb.append(' ').append(cards[i]);
            }
        }
        return sb.toString();
    }
}
