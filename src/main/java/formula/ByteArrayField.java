/*
 * Holds offset, length and data fields, but write ignores all of them.
 */
package formula;

final class ByteArrayField extends DocumentLayoutHelper {
   private int offset = 0;
   private int length = 0;
   private byte[] data = null;

   public ByteArrayField() {
      this.offset = 0;
      this.length = 0;
      this.data = null;
   }

   @Override
   public final void onReleased() {
      this.data = null;
   }

   /**
    * Always emits two zero 32-bit integers; if the first write fails, the second is skipped and
    * false is returned.
    */
   public final boolean write(BinaryOutput binaryOutput) {
      return CurrencyData.writeInt32(binaryOutput, 0) && CurrencyData.writeInt32(binaryOutput, 0);
   }
}
