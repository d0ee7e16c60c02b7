/*
 * A 16-bit value that can be read little-endian from a byte array or from a DataReader, written to
 * a BinaryOutput, or shifted by a CellRangeMover.
 */
package formula;

class CharValueRecord3 extends TextNode {
   public char value = 0;

   public CharValueRecord3() {
      this.value = 0;
   }

   /**
    * The holder is dereferenced first, so it must be non-null. Bytes 0x02, 0x01 give 0x0102, and
    * the cursor advances by 2.
    */
   public final boolean readFrom(byte[] byteArray, IntHolder2 intHolder) {
      int offset = intHolder.value;
      this.value = (char)((byteArray[offset] & 255) + ((byteArray[offset + 1] & 255) << 8));
      int next = offset + 2;
      if (intHolder != null) {
         intHolder.value = next;
      }

      return true;
   }

   public final boolean read(DataReader dataReader) {
      this.value = CurrencyData.readChar(dataReader);
      return true;
   }

   @Override
   public final int getByteLength() {
      return 2;
   }

   public final boolean write(BinaryOutput binaryOutput) {
      return CurrencyData.writeChar(binaryOutput, this.value);
   }

   /**
    * Returns whether the value lies inside the left edge, not whether it moved. A copy goes to
    * tryShiftColumn, and the value changes only if that succeeds.
    */
   @Override
   public final boolean applyVisitor(CellRangeMover visitor) {
      boolean changed = !visitor.crossesLeftEdge(this.value);
      if (changed) {
         CharValue copy = new CharValue(this.value);
         if (visitor.tryShiftColumn(copy)) {
            this.value = copy.value;
         }
      }

      return changed;
   }
}
