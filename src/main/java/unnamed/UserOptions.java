package unnamed;

public final class UserOptions implements Handler {
   public final boolean soundOn;
   public final boolean vibrationOn;
   public final boolean notifyOn;
   public final boolean hintsOn;
   public final boolean autoSave;
   public final boolean fastMode;

   public UserOptions(byte[] data) throws ParseException {
      try {
         ByteReader reader = new ByteReader();
         reader.setData(data);
         this.soundOn = reader.readBoolean();
         this.vibrationOn = reader.readBoolean();
         this.notifyOn = reader.readBoolean();
         this.hintsOn = reader.readBoolean();
         this.autoSave = reader.readBoolean();
         this.fastMode = reader.readBoolean();
      } catch (Throwable err) {
         throw new ParseException("InSetUserOptions");
      }
   }

   public final void handle(GameStateController controller) {
      controller.model.optionsSink.apply(this);
   }
}
