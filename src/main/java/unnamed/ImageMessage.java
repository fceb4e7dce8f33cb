/*
 * Parses a message body into raw image bytes; handling decodes them into an Image, wraps it in a
 * LazyImage and sets it as the view of the cached current table or, if there is none, of the
 * requested table when one exists.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageMessage implements Handler {
   private byte[] imageData;

   public ImageMessage(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader();
      reader.setData(data);

      try {
         // The leading boolean is read only to move past it; its value is not kept.
         reader.readBoolean();
         this.imageData = reader.readBytes();
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void handle(GameStateController context) {
      try {
         Image image = Image.createImage(this.imageData, 0, this.imageData.length);
         LazyImage view = new LazyImage(image);
         PokerHand hand;
         if ((hand = context.model.cache.currentTable) != null) {
            hand.setView(view);
         } else {
            if (context.model.requests.table != null) {
               context.model.requests.table.setView(view);
            }

         }
      } catch (Throwable e) {
         // an image that cannot be decoded is ignored
      }
   }
}
