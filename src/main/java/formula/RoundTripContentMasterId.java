/*
 * A record holding an int masterId and a char colorId followed by two padding bytes, under the
 * RT_RoundTripContentMasterId12Atom type.
 */
package formula;

final class RoundTripContentMasterId extends LineStyle
{
   public int masterId = 0;

   public char colorId = '\000';

   public RoundTripContentMasterId() {
      super((byte)0, '\000', (char) RecordTypes.RT_RoundTripContentMasterId12Atom.code);

      this.masterId = 0;
      this.colorId = 0;
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readBody(ByteArraySource byteSource, IdCounter recordHeader) {
      this.masterId = CurrencyData.readInt(byteSource);
      this.colorId = CurrencyData.readChar(byteSource);
      // The two bytes after colorId are skipped on read and written back as a zero char, keeping
      // the body at the size getCount reports.
      byteSource.skip(2);

      return true;
   }

   @Override
   public final int getCount() {
      // 4 bytes for masterId, 2 for colorId and 2 for the padding.
      return super.getCount() + 4 + 2 + 2;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteWriter, IdCounter recordHeader) {
      return (
                CurrencyData.writeInt(byteWriter, this.masterId) && CurrencyData.writeChar(byteWriter, this.colorId) && CurrencyData.writeChar(byteWriter, '\000')
      );
   }
}
