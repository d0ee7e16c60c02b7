/*
 * A record with a single public int masterId under the RT_RoundTripCompositeMasterId12Atom type.
 * readBody and writeBody move it as one int, and getCount adds 4 bytes for it.
 */
package formula;

final class RoundTripCompositeMasterId extends LineStyle
{
   public int masterId = 0;


   public RoundTripCompositeMasterId()
   {
      super((byte)0, '\000', (char) RecordTypes.RT_RoundTripCompositeMasterId12Atom.code);

      this.masterId = 0;
   }

   @Override
   public final void onReleased()
   {
   }



   @Override
   public final boolean readBody(ByteArraySource byteSource, IdCounter recordHeader)
   {
      boolean _boolResult;

      this.masterId = CurrencyData.readInt(byteSource);
      // Success is reported whatever readInt returned.
      _boolResult = true;

      return _boolResult;
   }

   @Override
   public final int getCount()
   {
      return super.getCount() + 4;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteWriter, IdCounter recordHeader)
   {
      boolean _boolResult;

      _boolResult = CurrencyData.writeInt(byteWriter, this.masterId);

      return _boolResult;
   }
}
