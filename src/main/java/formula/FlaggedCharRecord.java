/*
 * A 16-bit word packs a 14-bit index with hidden and locked flags, and read and write use the same
 * layout.
 */
package formula;

final class FlaggedCharRecord extends TextNode {
   public char index = 0;
   private boolean hidden = false;
   private boolean locked = false;

   public FlaggedCharRecord() {
      this.index = 0;
      this.hidden = false;
      this.locked = false;
   }

   // low 14 bits: index, bit 14: hidden, bit 15: locked
   public final boolean read(DataReader dataReader) {
      char packed = CurrencyData.readChar(dataReader);
      this.index = (char)(packed & 16383);
      this.hidden = (packed & 16384) != 0;
      this.locked = (packed & '\u8000') != 0;
      return true;
   }

   public final boolean write(BinaryOutput binaryOutput) {
      char packed = 0;
      // The index is masked to 14 bits, so it cannot spill into the flag bits. Index 0x4005 writes
      // as 0x0005.
      packed = (char)(packed | this.index & 16383);
      packed = (char)(packed | (this.hidden ? 16384 : 0));
      packed = (char)(packed | (this.locked ? '\u8000' : 0));
      return CurrencyData.writeChar(binaryOutput, packed);
   }
}
