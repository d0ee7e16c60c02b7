/*
 * A byte string that is written as a 32-bit length, then its bytes, then optional padding. setText
 * fills it from a StringValue with one byte per character plus a trailing NUL.
 */
package formula;

final class StringField extends DocumentLayoutHelper {
   private int length = 0;
   private byte[] bytes = null;

   public StringField() {
      this.length = 0;
      this.bytes = null;
   }

   @Override
   public final void onReleased() {
      this.bytes = null;
   }

   public final boolean write(BinaryOutput binaryOutput, boolean writePadding) {
      boolean result = true;
      int remainder = 0;
      int padding = 0;
      // A failed write sets the result to false, but padding is still written afterwards.
      if (!CurrencyData.writeInt32(binaryOutput, this.length) || !CurrencyData.writeBytes(binaryOutput, this.bytes, 0, this.length)) {
         result = false;
      }

      // pad to a 4-byte boundary
      if (writePadding) {
         // A length of 6 leaves remainder 2 and needs 2 bytes of padding, while a length of 8
         // needs none.
         remainder = this.length % 4;
         if (remainder != 0) {
            padding = 4 - remainder;
         }

         binaryOutput.writePadding(padding);
      }

      return result;
   }

   // stores the text as single bytes with a trailing NUL
   public final void setText(StringValue srcText) {
      int srcLen = CurrencyData.lengthOfElc(srcText);
      // The length counts the NUL, so "abc" stores 4 bytes.
      this.length = srcLen + 1;
      this.bytes = new byte[this.length];

      int i;
      for(i = 0; i < srcLen; ++i) {
         char ch = CurrencyData.charAtOrNul(srcText, i);
         // The cast keeps only the low 8 bits of each char.
         this.bytes[i] = (byte)ch;
      }

      this.bytes[i] = 0;
   }
}
