package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class ReferralForm implements CommandListener {
   private String targetUrl;
   Form form;
   private TextField nameField;
   private TextField messageField;
   private Command cancelCommand;
   private Command sendCommand;
   private final GameStateController host;

   public ReferralForm(GameStateController host) {
      this.host = host;
      ScreenLoader l = host.midlet.getResources();
      String nameLabel = l.getString(87);
      String title = l.getString(8);
      String messageHint = l.getString(14);
      String sendText = l.getString(136);
      String cancelText = l.getString(104);
      this.targetUrl = l.getString(96);
      int tag;
      if ((tag = this.targetUrl.indexOf("%refId%")) != -1) {
         String refId = host.model.account.getReferralId();
         if (tag < this.targetUrl.length() - 7) {
            this.targetUrl = this.targetUrl.substring(0, tag) + refId + this.targetUrl.substring(tag + 7);
         } else {
            this.targetUrl = this.targetUrl.substring(0, tag) + refId;
         }
      }

      this.nameField = new TextField(nameLabel, "", 14, TextField.ANY);
      this.nameField.setConstraints(TextField.PHONENUMBER);
      this.messageField = new TextField("", messageHint, 110, TextField.UNEDITABLE);
      this.form = new Form(title, new Item[]{this.nameField, this.messageField});
      this.sendCommand = new Command(sendText, Command.OK, 1);
      this.cancelCommand = new Command(cancelText, Command.BACK, 2);
      this.form.addCommand(this.cancelCommand);
      this.form.addCommand(this.sendCommand);
      this.form.setCommandListener(this);
   }

   public final void commandAction(Command c, Displayable d) {
      if (d == this.form) {
         if (c == this.sendCommand) {
            MidiPlayer.sendSms(this.nameField.getString(), this.targetUrl);
            this.host.midlet.showCanvas();
         } else if (c == this.cancelCommand) {
            this.host.midlet.showCanvas();
         }
      }
   }
}
