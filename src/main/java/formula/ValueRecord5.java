package formula;

/**
 * One 10-byte filter condition value: the value type (createHandler; 6 is a string), the
 * comparison, then 8 bytes of value; a string keeps its character count in the 7th byte (getChar)
 * and its text follows the record's fixed part.
 */
final class ValueRecord5 extends DocumentLayoutHelper {
   private final byte[] data = new byte[10];

   public final int createHandler() {
      return this.data[0] & 0xff;
   }

   public final char getChar() {
      return (char) (this.data[6] & 0xff);
   }

   public final boolean readFrom(DataReader reader) {
      return CurrencyData.readBytes(reader, this.data, 0, 10, true);
   }

   public final boolean write(BinaryOutput out) {
      return CurrencyData.writeBytes(out, this.data, 0, 10);
   }

   public final ValueRecord5 copy() {
      ValueRecord5 c = new ValueRecord5();
      System.arraycopy(this.data, 0, c.data, 0, 10);
      return c;
   }
}
