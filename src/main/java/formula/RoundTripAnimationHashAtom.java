/*
 * A record holding one 4-byte int under the RT_RoundTripAnimationHashAtom12Atom type. readBody
 * reads it, writeBody writes it back, and getCount adds its size to the base count.
 */
package formula;

final class RoundTripAnimationHashAtom extends LineStyle {

   private int _hash = 0;

   public RoundTripAnimationHashAtom()
   {
      super((byte) 0, '\000', (char) RecordTypes.RT_RoundTripAnimationHashAtom12Atom.code);

      this._hash = 0;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final boolean readBody(ByteArraySource byteSource, IdCounter recordHeader)
   {
      boolean _boolResult;

      // readBody always reports success, whatever readInt returned.
      _boolResult = true;

      this._hash = CurrencyData.readInt(byteSource);

      return _boolResult;
   }

   @Override
   public final int getCount()
   {
      int _intResult;

      _intResult = super.getCount();

      // The 4 matches the single int that writeBody emits.
      return _intResult + 4;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteWriter, IdCounter recordHeader)
   {
      return (
         CurrencyData.writeInt(byteWriter, _hash)
      );
   }
}
