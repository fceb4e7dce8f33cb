package unnamed;

// a screen that shows a passing message; PokerHand calls finish() when its DelayTimer2 ends
public interface ProgressScreen {
    void finish();
}
