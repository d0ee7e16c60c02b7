/*
 * Holds a single byte as an unsigned value in a char.
 */
package formula;

final class CharByteRecord extends TextNode {
   public char value = 0;

   public CharByteRecord() {
      this.value = 0;
   }

   public final boolean read(DataReader dataReader) {
      // Masking with 255 stops sign extension, so byte -1 becomes 255 rather than 0xFFFF.
      this.value = (char)(CurrencyData.readByteFrom(dataReader) & 255);
      return true;
   }

   public final boolean write(BinaryOutput binaryOutput) {
      return CurrencyData.writeByte(binaryOutput, (byte)this.value);
   }
}
