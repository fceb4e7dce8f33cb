package unnamed;

final class FixedInturnHandler extends ListItem {

    private final String onText;
    private final String offText;
    private long lastTime;
    private long lastValue;

    FixedInturnHandler(GameStateController client) {
        super(client);
        lastTime = -1L;
        lastValue = 0L;
        onText = client.midlet.getResources().getString(107);
        offText = client.midlet.getResources().getString(174);
    }

    final String getLabel() {
        return (lastTime == 0L ? onText : offText);
    }

    final String getDetail() {
        return ComponentList.formatCompact(lastValue);
    }

    final boolean applyTo(PokerHand game) {
        try {
            PlayerEntry local = game.getLocalPlayer();
            boolean eligible = false;
            long value = 0L;
            if (game.seat.limit == 0) {
                value = game.seat.bigBlind;
                if (game.state.priority >= 3) {
                    value <<= 1;
                }
                if (game.state.startTime < 4L * value) {
                    long delta = game.state.startTime - local.bet;
                    eligible = local.stack > delta;
                }
            }
            boolean changed = setSelected(eligible);
            if (selected) {
                long actualValue = Math.min(local.stack, game.state.startTime + value - local.bet);
                if (changed) {
                    lastTime = game.state.startTime;
                    lastValue = actualValue;
                }
                else {
                    if (game.state.startTime != lastTime || lastValue != actualValue) {
                        dirty = false;
                        lastTime = game.state.startTime;
                        lastValue = actualValue;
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

    final boolean applyWith(TableScreen ui, PokerHand game, ActionOptions pkg) {
        try {
            byte[] d = pkg.actions;
            if (d.length <= 1 || ((d[1] != 24) && (d[1] != 25)) || game.state.startTime != lastTime) {
                return false;
            }
            this.game.commandQueue.addTask(new TypedMessage(d[1], 0L));
            pkg.answered = true;
            return true;
        }
        catch (Throwable t) {
            CrashReport.errorText = t.toString();
            CrashReport.errorPlace = "raise fixed inturn act";
            return false;
        }
    }
}
