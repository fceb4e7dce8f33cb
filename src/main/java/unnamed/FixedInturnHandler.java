/*
 * Provides the bet or raise choice for a fixed-limit hand. refresh decides whether the choice is
 * offered and at what amount, and records the current bet and amount it saw. act sends the
 * player's answer, but only while the table bet still matches that recorded value. getLabel and
 * getDetail render the recorded state.
 */
package unnamed;

final class FixedInturnHandler extends InTurnOption {

    private final String betText;
    private final String raiseText;
    private long lastBet;
    private long lastAmount;

    FixedInturnHandler(GameStateController game) {
        super(game);
        lastBet = -1L;
        lastAmount = 0L;
        betText = game.midlet.getResources().getString(107);
        raiseText = game.midlet.getResources().getString(174);
    }

    final String getLabel() {
        // A recorded bet of zero means nobody has bet yet, so the bet text is shown; otherwise the
        // raise text is shown.
        return (lastBet == 0L ? betText : raiseText);
    }

    final String getDetail() {
        return ComponentList.formatCompact(lastAmount);
    }

    /**
     * Returns true when availability flipped, or when the bet or amount changed while the option
     * stayed available; the second case also clears armed.
     */
    final boolean refresh(PokerHand hand) {
        try {
            PlayerEntry me = hand.getLocalPlayer();
            boolean eligible = false;
            long step = 0L;
            if (hand.stakes.limit == 0) {
                // Only limit 0 is offered. The step is the big blind, doubled from street 3 on.
                // Example: big blind 20 on street 3 gives step 40. A current bet of 80 is under
                // the cap of 160, so with own bet 0 and stack 200 > 80 the option is eligible.
                step = hand.stakes.bigBlind;
                if (hand.state.street >= 3) {
                    step <<= 1;
                }
                if (hand.state.currentBet < 4L * step) {
                    long toCall = hand.state.currentBet - me.bet;
                    eligible = me.stack > toCall;
                }
            }
            boolean changed = setAvailable(eligible);
            if (available) {
                // Continuing the example, the amount is min(200, 80 + 40 - 0) = 120, capped by the
                // stack.
                long amount = Math.min(me.stack, hand.state.currentBet + step - me.bet);
                if (changed) {
                    lastBet = hand.state.currentBet;
                    lastAmount = amount;
                }
                else {
                    if (hand.state.currentBet != lastBet || lastAmount != amount) {
                        armed = false;
                        lastBet = hand.state.currentBet;
                        lastAmount = amount;
                        changed = true;
                    }
                }
            }
            return changed;
        }
        catch (Throwable t) {
            CrashReport.errorText = t.toString();
            CrashReport.errorPlace = "raise fixed inturn update";
            CrashReport.buildReport();
            return false;
        }
    }

    final boolean act(TableScreen screen, PokerHand hand, ActionOptions request) {
        try {
            byte[] options = request.actions;
            // Acts only if the request offers code 24 or 25 in slot 1 and the table bet has not
            // moved since refresh; otherwise another handler must answer.
            if (options.length <= 1 || ((options[1] != 24) && (options[1] != 25)) || hand.state.currentBet != lastBet) {
                return false;
            }
            // The chosen code is sent with a zero amount, and the request is marked answered so it
            // is not handled twice.
            this.game.commandQueue.addTask(new TypedMessage(options[1], 0L));
            request.answered = true;
            return true;
        }
        catch (Throwable t) {
            CrashReport.errorText = t.toString();
            CrashReport.errorPlace = "raise fixed inturn act";
            return false;
        }
    }
}
