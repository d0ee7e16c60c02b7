package formula;

/**
 * Four raw bytes, read and matched in the same order, first to fourth.
 */
final class ByteQuadRecord2 extends DocumentLayoutHelper {
   public byte first = 0;
   public byte second = 0;
   public byte third = 0;
   public byte fourth = 0;

   public ByteQuadRecord2() {
      this.first = 0;
      this.second = 0;
      this.third = 0;
      this.fourth = 0;
   }

   @Override
   public final void onReleased() {
   }

   public final boolean read(ByteArraySource byteArraySource) {
      this.first = CoreUtils.readByteFrom(byteArraySource);
      this.second = CoreUtils.readByteFrom(byteArraySource);
      this.third = CoreUtils.readByteFrom(byteArraySource);
      this.fourth = CoreUtils.readByteFrom(byteArraySource);
      return true;
   }

   public final boolean matches(ByteArrayWriter byteArrayWriter) {
      // Comparison stops at the first byte that does not match.
      return ((CoreUtils.matchesByte(byteArrayWriter, this.first) && CoreUtils.matchesByte(byteArrayWriter, this.second)) && CoreUtils.matchesByte(byteArrayWriter, this.third)) && CoreUtils.matchesByte(byteArrayWriter, this.fourth);
   }
}
