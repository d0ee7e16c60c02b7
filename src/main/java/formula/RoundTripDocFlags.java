/*
 * A one-byte record under the RT_RoundTripDocFlags12Atom type whose lowest bit becomes isEnabled;
 * writeBody emits 1 or 0 from it.
 */
package formula;

final class RoundTripDocFlags extends LineStyle {
   public boolean isEnabled = false;

   public RoundTripDocFlags() {
      super((byte) 0, '\000', (char) RecordTypes.RT_RoundTripDocFlags12Atom.code);

      this.isEnabled = false;
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readBody(ByteArraySource byteSource, IdCounter recordHeader) {
      boolean _boolResult;
      byte                   value;

      value = CurrencyData.readByte(byteSource);
      // Only bit 0 is kept, so a byte of 0x03 reads as enabled and is written back as 1.
      this.isEnabled = (value & 1) != 0;
      _boolResult = true;

      return _boolResult;
   }

   @Override
   public final int getCount() {
      // The single flag byte adds 1 to the base size.
      return super.getCount() + 1;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteWriter, IdCounter recordHeader) {
      byte                   value;

      value = (byte) (this.isEnabled ? 1 : 0);

      return CurrencyData.writeByte(byteWriter, value);
   }
}
