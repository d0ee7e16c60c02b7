/*
 * Four public bytes that are read and written one byte at a time, always in the order first,
 * second, third, fourth.
 */
package formula;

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

   /**
    * Always returns true, whatever the four reads yield, so callers cannot detect a short source
    * from this result.
    */
   public final boolean read(ByteArraySource byteArraySource) {
      this.first = CurrencyData.readByteFrom(byteArraySource);
      this.second = CurrencyData.readByteFrom(byteArraySource);
      this.third = CurrencyData.readByteFrom(byteArraySource);
      this.fourth = CurrencyData.readByteFrom(byteArraySource);
      return true;
   }

   /**
    * The write order matches read, so a written record reads back into the same fields.
    */
   public final boolean write(ByteArrayWriter byteArrayWriter) {
      // Writing stops at the first byte that fails.
      return ((CurrencyData.writeByte(byteArrayWriter, this.first) && CurrencyData.writeByte(byteArrayWriter, this.second)) && CurrencyData.writeByte(byteArrayWriter, this.third)) && CurrencyData.writeByte(byteArrayWriter, this.fourth);
   }
}
