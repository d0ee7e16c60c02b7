/*
 * One 16-bit word holds a 14-bit index in its low bits and a hidden flag in bit 14.
 */
package formula;

final class CharFlagRecord2 extends TextNode {
   public char index = 0;
   public boolean hidden = false;

   public CharFlagRecord2() {
      this.index = 0;
      this.hidden = false;
   }

   public final boolean read(DataReader dataReader) {
      char packed = CurrencyData.readChar(dataReader);
      // Mask 16383 keeps bits 0-13, and 16384 is bit 14; bit 15 is dropped on read.
      this.index = (char)(packed & 16383);
      this.hidden = (packed & 16384) != 0;
      return true;
   }

   public final boolean write(BinaryOutput binaryOutput) {
      // The index and hidden bit are combined into one word. For example, index 5 that is hidden
      // writes 0x4005.
      char packed = this.index;
      char bits = (char)(packed | (char)(this.hidden ? 16384 : 0));
      return CurrencyData.writeChar(binaryOutput, bits);
   }
}
