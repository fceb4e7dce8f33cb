/*
 * Runs while the form is pending: every 25 ms it calls processInput(-1, null, 0, 0) on the
 * controller and commits the form whenever the exiting flag is set.
 */
package unnamed;

final class PollThread implements Runnable {

    private final GameStateController game;
    private final TranslitInputForm form;

    PollThread(TranslitInputForm form, GameStateController game) {
        this.form = form;
        this.game = game;
    }

    public final void run() {
        while (TranslitInputForm.isPending(this.form)) {
            try {
                Thread.sleep(25L);
            } catch (Exception exception) {
            }
            game.processInput(-1, null, 0, 0);
            // Consume the controller's exit flag once per tick
            if (game.exiting) {
                // The flag is cleared before the commit, so one flag gives exactly one commit.
                game.exiting = false;
                TranslitInputForm.commitFrom(form);
            }
        }
    }
}
