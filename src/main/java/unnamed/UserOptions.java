/*
 * Holds six on/off user settings, built either from explicit values or by decoding a byte array as
 * six booleans read in field order. As a Handler, it passes itself to the controller model's
 * settings object to be applied.
 */
package unnamed;

public final class UserOptions implements Handler {
   public final boolean soundOn;
   public final boolean vibrationOn;
   public final boolean backlightOn;
   public final boolean faceDown;
   public final boolean autoBlinds;
   public final boolean chatEnabled;

   public UserOptions(boolean soundOn, boolean vibrationOn, boolean backlightOn, boolean faceDown, boolean autoBlinds, boolean chatEnabled) {
      this.soundOn = soundOn;
      this.vibrationOn = vibrationOn;
      this.backlightOn = backlightOn;
      this.faceDown = faceDown;
      this.autoBlinds = autoBlinds;
      this.chatEnabled = chatEnabled;
   }

   /**
    * Any Throwable raised while reading becomes a ParseException with a fixed message, and the
    * original cause is not kept.
    */
   public UserOptions(byte[] data) throws ParseException {
      try {
         ByteReader reader = new ByteReader();
         reader.setData(data);
         // Reads follow declaration order, so reordering these lines would change the expected
         // byte layout.
         this.soundOn = reader.readBoolean();
         this.vibrationOn = reader.readBoolean();
         this.backlightOn = reader.readBoolean();
         this.faceDown = reader.readBoolean();
         this.autoBlinds = reader.readBoolean();
         this.chatEnabled = reader.readBoolean();
      } catch (Throwable err) {
         throw new ParseException("InSetUserOptions");
      }
   }

   public final void handle(GameStateController controller) {
      controller.model.settings.apply(this);
   }
}
