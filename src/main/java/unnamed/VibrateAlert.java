/*
 * A per-seat countdown that is polled through isDone. When vibration is enabled and the seat
 * belongs to the local player, it vibrates once as time runs low. It reports done once the seconds
 * have elapsed, whether or not it vibrated.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;

public final class VibrateAlert implements Stateful {

    private final GameStateController owner;
    public final byte seat;
    private final long createdAt;
    public final int seconds;
    /**
     * Set after the first alert attempt, so the alert fires at most once per countdown.
     */
    private boolean alerted = false;

    VibrateAlert(GameStateController owner, byte seat, int seconds) {

        this.owner = owner;
        this.seat = seat;
        this.seconds = seconds;

        this.createdAt = System.currentTimeMillis();
    }

    public boolean isBlocking() {
        return false;
    }

    public int remainingSeconds() {
        // Whole elapsed seconds are rounded down and can push the result below zero; e.g. 30
        // seconds with 21.5 s elapsed gives 9.
        return this.seconds - (int) ((System.currentTimeMillis() - this.createdAt) / 1000L);
    }

    public boolean isDone() {

        if ((this.owner.model.settings.vibrationOn) && (!this.alerted)) {

            PokerHand table;

            // Uses the joined table when there is one, otherwise the table held by the request
            // model.
            if ((table = this.owner.model.cache.currentTable) == null) {
                table = this.owner.model.requests.table;
            }

            PlayerEntry seat = table.players[this.seat];
            PlayerEntry currentPlayer = table.getLocalPlayer();

            // Identity comparison: only the local player's own seat triggers the alert.
            if ((seat != null) && (currentPlayer != null) && (seat == currentPlayer)) {

                boolean needsAlert;

                // A countdown over 15 seconds alerts below 10 seconds left, a shorter one below 4;
                // e.g. 15 seconds counts as short.
                if (this.seconds > 15) {
                    needsAlert = remainingSeconds() < 10;
                } else {
                    needsAlert = remainingSeconds() < 4;
                }
                if (needsAlert) {

                    MidiPlayer player = this.owner.midlet.getPlayer();

                    // Without a midlet nothing vibrates, but alerted is still set below, so no
                    // later poll retries.
                    if (player.midlet != null) {

                        boolean fail = false;
                        try {
                            DeviceControl.startVibra(99, 500L);
                        } catch (Throwable t) {
                            fail = true;
                        }

                        // Fall back to the standard vibration when the Nokia API is missing
                        if (fail) {

                            try {
                                Display.getDisplay(player.midlet).vibrate(500);
                            } catch (Throwable t) {
                            }

                        }
                    }
                    this.alerted = true;
                }
            }
        }

        // Completion depends only on the clock, not on whether an alert was given.
        return remainingSeconds() <= 0;
    }
}
