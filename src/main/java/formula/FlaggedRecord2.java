/*
 * Public index, hidden and locked fields, packed into one 16-bit word as a 14-bit index plus bit
 * 14 and bit 15.
 */
package formula;

final class FlaggedRecord2 extends TextNode {
   public char index = 0;
   public boolean hidden = false;
   public boolean locked = false;

   public FlaggedRecord2() {
      this.index = 0;
      this.hidden = false;
      this.locked = false;
   }

   public final boolean read(DataReader dataReader) {
      char packed = CurrencyData.readChar(dataReader);
      // Bits 0-13 give the index, and the two top bits are the flags.
      this.index = (char)(packed & 16383);
      this.hidden = (packed & 16384) != 0;
      this.locked = (packed & '\u8000') != 0;
      return true;
   }

   public final boolean write(BinaryOutput binaryOutput) {
      // For example, index 5 that is hidden and locked packs to 0xC005.
      char packed = this.index;
      char bits = (char)(packed | (char)(this.hidden ? 16384 : 0));
      packed = (char)(bits | (this.locked ? '\u8000' : 0));
      return CurrencyData.writeChar(binaryOutput, packed);
   }
}
