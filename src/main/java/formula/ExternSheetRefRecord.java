/*
 * Reads and writes three fields in this order: an int index, a char that is skipped on read and
 * written as zero, and a short of flags. write returns true only when all three writes succeed,
 * and it stops at the first write that fails.
 */
package formula;

public final class ExternSheetRefRecord extends DocumentLayoutHelper {
   public int index = 0;
   public short flags = 0;

   public ExternSheetRefRecord() {
      this.index = 0;
      this.flags = 0;
   }

   @Override
   public final void onReleased() {
   }

   public final boolean readFrom(ByteArraySource source) {
      this.index = CurrencyData.readInt32(source);
      CurrencyData.readChar(source);
      this.flags = CurrencyData.readShort(source);
      return true;
   }

   public final boolean write(ByteArrayWriter writer) {
      boolean result = false;
      boolean indexMatches = CurrencyData.writeInt32(writer, this.index);
      if(indexMatches && CurrencyData.writeChar(writer, (char)0) && CurrencyData.writeShort(writer, this.flags)) {
         result = true;
      }

      return result;
   }
}
