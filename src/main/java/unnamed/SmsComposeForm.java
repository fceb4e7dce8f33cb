/*
 * Builds a native form with a phone-number field and a text field, both prefilled from the
 * arguments. Send passes both field contents to MidiPlayer.sendSms and returns to the game canvas;
 * Back returns without sending.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

// the native SMS form of the connection help (showNativeScreen 4): number and text, Send or Back
public final class SmsComposeForm implements CommandListener {
   public Form form;
   private TextField numberField;
   private TextField textField;
   private Command backCommand;
   private Command sendCommand;
   private final GameStateController host;

   public SmsComposeForm(GameStateController host, String number, String text) {
      this.host = host;
      ScreenLoader l = host.midlet.getResources();
      String numberLabel = l.getString(87);
      String sendText = l.getString(136);
      String backText = l.getString(104);
      // The maximum sizes are at least 20 digits and 160 characters but grow to the prefilled
      // length, because a TextField rejects initial text longer than its maximum size.
      this.numberField = new TextField(numberLabel, number, number.length() > 20 ? number.length() : 20, TextField.PHONENUMBER);
      this.textField = new TextField("", text, text.length() > 160 ? text.length() : 160, TextField.ANY);
      this.form = new Form("", new Item[]{this.numberField, this.textField});
      this.sendCommand = new Command(sendText, Command.OK, 1);
      this.backCommand = new Command(backText, Command.BACK, 2);
      this.form.addCommand(this.backCommand);
      this.form.addCommand(this.sendCommand);
      this.form.setCommandListener(this);
   }

   public final void commandAction(Command c, Displayable d) {
      // Commands are acted on only when they come from this form.
      if (d == this.form) {
         if (c == this.sendCommand) {
            MidiPlayer.sendSms(this.numberField.getString(), this.textField.getString());
            this.host.midlet.showCanvas();
         } else if (c == this.backCommand) {
            this.host.midlet.showCanvas();
         }
      }
   }
}
