package formula;

/** One 4-byte item of a RecordArray, kept as its bytes. */
final class ByteQuadFlags extends DocumentLayoutHelper {
   public final byte[] bytes = new byte[4];

   public final boolean readBytes(DataReader reader) {
      return CurrencyData.readBytes(reader, this.bytes, 0, 4, true);
   }

   public final int getByteLength() {
      return 4;
   }

   public final boolean matchBytes(BinaryOutput out) {
      return CurrencyData.writeBytes(out, this.bytes, 0, 4);
   }

   public final ByteQuadFlags copy() {
      ByteQuadFlags c = new ByteQuadFlags();
      System.arraycopy(this.bytes, 0, c.bytes, 0, 4);
      return c;
   }

   public final boolean canAttach(ByteQuadFlags other) {
      return java.util.Arrays.equals(this.bytes, other.bytes);
   }
}
