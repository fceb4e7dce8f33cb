/*
 * Edits an EditBox's text in an LCDUI Form whose TextField type follows the box's input mode. On
 * OK, commit trims decimal input, passes each character through transliterate, cuts the result to
 * the box's maximum length, stores it and returns to the canvas; Back only returns. For
 * auto-submit boxes pending is set and a PollThread is started, which can read pending and trigger
 * commit through the static accessors; both commands clear pending.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class TranslitInputForm implements CommandListener {
   /**
    * Indexed by a character's position in the lowercase or uppercase alphabet strings in
    * transliterate, so its order and length must match them; empty entries drop that letter.
    */
   private static final String[] TRANSLIT_TABLE = new String[]{"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "j", "k", "l", "m", "n", "o", "p", "r", "s", "t", "u", "f", "h", "c", "ch", "sh", "sh", "i", "", "", "e", "ju", "ja"};
   private final GameStateController context;
   private EditBox item;
   private TextField inputField;
   private Form form;
   private Command okCommand;
   private Command backCommand;
   private boolean pending;

   public TranslitInputForm(GameStateController context, EditBox item) {
      this.context = context;
      this.item = item;
      String okLabel = "OK";
      String backLabel = context.midlet.getResources().getString(104);
      int inputType = TextField.ANY;
      // Modes 1, 2 and 3 select numeric, password and decimal fields; any other mode allows any
      // text.
      switch(item.getInputMode()) {
      case 1:
         inputType = TextField.NUMERIC;
         break;
      case 2:
         inputType = TextField.PASSWORD;
         break;
      case 3:
         inputType = TextField.DECIMAL;
      }

      // The field starts with the box's current text and uses the box's maximum length as its
      // size.
      this.inputField = new TextField("", item.getText(), item.getMaxLength(), inputType);
      this.okCommand = new Command(okLabel, Command.OK, 1);
      this.backCommand = new Command(backLabel, Command.BACK, 2);
      this.form = new Form("", new Item[]{this.inputField});
      this.form.addCommand(this.backCommand);
      this.form.addCommand(this.okCommand);
      this.form.setCommandListener(this);
      if (item.isAutoSubmit()) {
         // Set before the thread starts so its first check sees the form as pending.
         this.pending = true;
         (new Thread(new PollThread(this, context))).start();
      }

   }

   public final Displayable getForm() {
      return this.form;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Commands from any other displayable are ignored.
      if (displayable == this.form) {
         if (command == this.okCommand) {
            this.commit();
         } else if (command == this.backCommand) {
            this.pending = false;
            this.context.midlet.showCanvas();
         }

      }
   }

   // Latin letters, digits, space and characters of the key table pass through; Cyrillic is transliterated, anything else becomes "*".
   private String transliterate(char c) {
      if (c >= 97 && c <= 122 || c >= 65 && c <= 90 || c >= 48 && c <= 57 || c == 32) {
         return "" + c;
      } else if (this.item.getFont() instanceof FontRenderer) {
         return "" + c;
      } else {
         boolean found = false;

         // A character found in keyChars[0][1] is kept unchanged.
         for(int i = 0; i < EditBox.keyChars[0][1].length; ++i) {
            if (EditBox.keyChars[0][1][i] == c) {
               found = true;
               break;
            }
         }

         if (found) {
            return "" + c;
         } else {
            int index;
            if ((index = "абвгдеёжзийклмнопрстуфхцчшщыьъэюя".indexOf(c)) != -1) {
               return TRANSLIT_TABLE[index];
            } else if ((index = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЫЬЪЭЮЯ".indexOf(c)) != -1) {
               return TRANSLIT_TABLE[index];
            } else {
               return "*";
            }
         }
      }
   }

   private void commit() {
      try {
         this.pending = false;
         String text = this.inputField.getString();
         int dotIndex;
         // Decimal input keeps at most two digits after the point.
         if (this.item.getInputMode() == 3 && (dotIndex = text.indexOf(46)) != -1) {
            // For example "12." becomes "12" and "3.14159" becomes "3.14", while "3.1" is kept
            // because the point is not more than two places from the end.
            if (dotIndex == text.length() - 1) {
               text = text.substring(0, dotIndex);
            } else if (dotIndex < text.length() - 3) {
               text = text.substring(0, dotIndex + 3);
            }
         }

         // Decimal text is stored and the canvas shown before transliteration; the steps below
         // then store it again.
         if (this.item.getInputMode() == 3) {
            this.item.setText(text);
            this.context.midlet.showCanvas();
         }

         StringBuffer buffer = new StringBuffer();

         for(int i = 0; i < text.length(); ++i) {
            buffer.append(this.transliterate(text.charAt(i)));
         }

         String result;
         // Cutting happens after transliteration because one character can become two letters,
         // such as "zh".
         if ((result = buffer.toString()).length() > this.item.getMaxLength()) {
            result = result.substring(0, this.item.getMaxLength());
         }

         this.item.setText(result);
      } catch (Throwable e) {
         CrashReport.errorText = e.toString();
         CrashReport.errorPlace = "ntfs";
         CrashReport.buildReport();
      }

      this.context.midlet.showCanvas();
   }

    static boolean isPending(TranslitInputForm form) {
        return form.pending;
    }

     static void commitFrom(TranslitInputForm form) {
        form.commit();
    }
}
