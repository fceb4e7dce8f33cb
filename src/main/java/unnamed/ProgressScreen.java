package unnamed;

// a screen that shows a passing message; PokerHand calls finish() when its NoticeTimer ends
public interface ProgressScreen {
    /**
     * Implementations end their passing message here.
     */
    void finish();
}
