/*
 * Holds one char that is read and written as a two-byte field, matching getByteLength; attachTo
 * carries the value over to copies, and canAttach adds value equality to the base check.
 */
package formula;

final class CharFieldRecord2 extends TextNode {
   public CharFieldRecord2() {
      this.value = 0;
   }

   public final boolean read(DataReader reader) {
      this.value = CurrencyData.readChar(reader);
      return true;
   }

   public final int getByteLength() {
      return 2;
   }

   public final boolean write(BinaryOutput output) {
      return CurrencyData.writeCharAlias(output, this.value);
   }

   /**
    * Returns a fresh record with value 0; attachTo is what copies the value over.
    */
   public final TextNode createCopy() {
      return new CharFieldRecord2();
   }

   public final void attachTo(TextNode other) {
      super.attachTo(other);
      this.value = ((CharFieldRecord2)other).value;
   }

   public final boolean canAttach(TextNode other) {
      boolean result = super.canAttach(other);
      // The cast requires other to be a CharFieldRecord2; any other TextNode subtype throws
      // ClassCastException.
      CharFieldRecord2 record = (CharFieldRecord2)other;
      return result && this.value == record.value;
   }

   public char value = 0;
}
