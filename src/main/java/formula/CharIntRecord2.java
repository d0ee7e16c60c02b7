/*
 * A 16-bit value kept as two little-endian bytes at a cursor position in a byte array.
 */
package formula;

final class CharIntRecord2 extends TextNode {
   private char value = 0;

   public CharIntRecord2() {
      this.value = 0;
   }

   // little-endian 16-bit value
   @Override
   public final boolean acceptsBytes(byte[] byteArray, IntHolder2 intHolder) {
      // The holder is read before its null check, so it must be non-null. On return it points two
      // bytes further on.
      int offset = intHolder.value;
      // The low byte comes first: bytes 0x34 then 0x12 give 0x1234.
      this.value = (char)((byteArray[offset] & 255) + ((byteArray[offset + 1] & 255) << 8));
      int next = offset + 2;
      if (intHolder != null) {
         intHolder.value = next;
      }

      return true;
   }

   @Override
   public final int getByteLength() {
      return 2;
   }

   @Override
   public final boolean fillBytes(byte[] byteArray, IntHolder2 intHolder) {
      int offset = intHolder.value;
      // This mirrors acceptsBytes: 0x1234 is stored as 0x34 at offset, then 0x12 at offset+1.
      byteArray[offset] = (byte)((short)this.value);
      byteArray[offset + 1] = (byte)((short)this.value >>> 8 & 255);
      int next = offset + 2;
      if (intHolder != null) {
         intHolder.value = next;
      }

      return true;
   }
}
