/*
 * Shows one screen on the given Display, chosen by the action code: a referral,
 * transliteration-input or SMS compose form built from the midlet's game, or an error Alert that
 * then returns to the game canvas or to the screen that was current. The payload's expected type
 * depends on the action code.
 */
package unnamed;

import com.fenbeza.platform.MoPoMIDlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ScreenSwitcher implements Runnable {

    /**
     * Handled codes are 1, 3, 4, 5 and 6; any other code leaves form null.
     */
    private final byte action;
    private final Object payload;
    private final Display display;
    private final MoPoMIDlet midlet;

    public ScreenSwitcher(final MoPoMIDlet midlet, final byte action,
        final Object payload, final Display display) {
        this.midlet = midlet;
        this.action = action;
        this.payload = payload;
        this.display = display;
    }

    public final void run() {
        Displayable form = null;

        switch (action) {
        case 1: {
            form = new ReferralForm(midlet.game).form;

            break;
        }
        case 5: {
            form = new TranslitInputForm(midlet.game,(EditBox) payload).getForm();

            break;
        }
        case 4: {
            // For action 4 the payload must be a String array with at least two entries.
            final String[] params = (String[]) payload;

            form = new SmsComposeForm(midlet.game,params[0],params[1]).form;

            break;
        }
        case 3: {
            display.setCurrent(new Alert(
                    "INT.ERROR",
                    (String) payload, null,AlertType.ERROR), midlet.canvas);

            return;
        }
        case 6: {
            // Read before the Alert is shown, so dismissing it goes back to the screen the user
            // was on.
            final Displayable last = display.getCurrent();
            display.setCurrent(new Alert(
                    "ERROR",
                    (String) payload, null,AlertType.ERROR), last);

            return;
        }
        default:
            break;
        }

        // Reached only for codes 1, 4, 5 and unhandled codes, since 3 and 6 return early.
        display.setCurrent(form);

        // Puts focus on the first item, which requires the transliteration form to be a Form with
        // at least one item.
        if (action == 5) {
            display.setCurrentItem(((Form) form).get(0));
        }
    }
}
