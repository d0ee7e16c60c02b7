/*
 * Record of four chars in which only the first is kept. readFrom stores that first char as flags
 * and reads the other three only to skip them. write emits flags followed by three zero chars.
 */
package formula;

public final class CharRecord extends DocumentLayoutHelper {
   public char flags = 0;

   public CharRecord() {
      this.flags = (char)0;
   }

   @Override
   public final void onReleased() {
   }

   public final boolean readFrom(ByteArraySource source) {
      this.flags = CurrencyData.readChar(source);
      CurrencyData.readChar(source);
      CurrencyData.readChar(source);
      CurrencyData.readChar(source);
      return true;
   }

   public final boolean write(ByteArrayWriter writer) {
      boolean result = false;
      // Because && short-circuits, writing stops at the first write that fails, and result then
      // stays false.
      if(CurrencyData.writeChar(writer, this.flags) && CurrencyData.writeChar(writer, (char)0) && CurrencyData.writeChar(writer, (char)0) && CurrencyData.writeChar(writer, (char)0)) {
         result = true;
      }

      return result;
   }
}
