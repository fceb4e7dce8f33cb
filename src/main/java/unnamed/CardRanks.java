/*
 * Display labels of the thirteen card ranks, in order from "2" up to "A".
 */
package unnamed;

public final class CardRanks {

    public static final String[] names = {
        "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"
    };
}
