/*
 * A 16-bit word packs a signed 14-bit index with hidden and locked flags, so the index ranges from
 * -8192 to 8191.
 */
package formula;

final class ShortFlagRecord extends TextNode {
   public short index = 0;
   public boolean hidden = false;
   public boolean locked = false;

   public ShortFlagRecord() {
      this.index = 0;
      this.hidden = false;
      this.locked = false;
   }

   // low 14 bits hold a signed index, bit 14: hidden, bit 15: locked
   public final boolean read(DataReader dataReader) {
      char packed = CurrencyData.readChar(dataReader);
      // Shifting left by 2 moves bit 13 into the short's sign bit, and dividing by 4 sign-extends
      // it back. 0x3FFF becomes -4 after the shift and then -1.
      this.index = (short)((short)(packed << 2) / 4);
      this.hidden = (packed & 16384) != 0;
      this.locked = (packed & '\u8000') != 0;
      return true;
   }

   public final boolean write(BinaryOutput binaryOutput) {
      // The shift pair drops the top two bits and keeps 14. -1 becomes 0xFFFC, then 0x3FFF, which
      // leaves bits 14-15 free for the flags.
      char packed = (char)((char)(this.index << 2) >>> 2);
      packed = (char)(packed | (this.hidden ? 16384 : 0));
      packed = (char)(packed | (this.locked ? '\u8000' : 0));
      return CurrencyData.writeChar(binaryOutput, packed);
   }
}
