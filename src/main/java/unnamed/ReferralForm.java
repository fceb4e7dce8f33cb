/*
 * Builds a phone form for sending a referral invitation by SMS. The constructor reads labels and
 * the invitation text from the resource loader and replaces the first "%refId%" marker in that
 * text with the account's referral id. The form has a phone-number field and a read-only hint
 * field. Send texts the invitation to the typed number and returns to the game canvas; Back only
 * returns.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class ReferralForm implements CommandListener {
   private String inviteText;
   Form form;
   private TextField numberField;
   private TextField messageField;
   private Command backCommand;
   private Command sendCommand;
   private final GameStateController host;

   public ReferralForm(GameStateController host) {
      this.host = host;
      ScreenLoader l = host.midlet.getResources();
      String numberLabel = l.getString(87);
      String title = l.getString(8);
      String messageHint = l.getString(14);
      String sendText = l.getString(136);
      String backText = l.getString(104);
      this.inviteText = l.getString(96);
      int marker;
      if ((marker = this.inviteText.indexOf("%refId%")) != -1) {
         String refId = host.model.account.getReferralId();
         // Seven is the length of the marker. The else branch handles a marker that ends the text,
         // where nothing follows it.
         if (marker < this.inviteText.length() - 7) {
            this.inviteText = this.inviteText.substring(0, marker) + refId + this.inviteText.substring(marker + 7);
         } else {
            this.inviteText = this.inviteText.substring(0, marker) + refId;
         }
      }

      // The field allows up to 14 characters and is then switched to the phone-number constraint.
      this.numberField = new TextField(numberLabel, "", 14, TextField.ANY);
      this.numberField.setConstraints(TextField.PHONENUMBER);
      this.messageField = new TextField("", messageHint, 110, TextField.UNEDITABLE);
      this.form = new Form(title, new Item[]{this.numberField, this.messageField});
      this.sendCommand = new Command(sendText, Command.OK, 1);
      this.backCommand = new Command(backText, Command.BACK, 2);
      this.form.addCommand(this.backCommand);
      this.form.addCommand(this.sendCommand);
      this.form.setCommandListener(this);
   }

   public final void commandAction(Command c, Displayable d) {
      // Commands from any other displayable are ignored.
      if (d == this.form) {
         if (c == this.sendCommand) {
            MidiPlayer.sendSms(this.numberField.getString(), this.inviteText);
            this.host.midlet.showCanvas();
         } else if (c == this.backCommand) {
            this.host.midlet.showCanvas();
         }
      }
   }
}
