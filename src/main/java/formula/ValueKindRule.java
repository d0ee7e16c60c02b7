/*
 * A record of type RT_ChartBuildAtom with a fixed 8-byte body: a 32-bit value kind, one flag byte,
 * then three reserved bytes. The value kind defaults to TLCB_AsOneObject.
 */
package formula;

final class ValueKindRule extends LineStyle {
   private ChartBuild valueKind = ChartBuild.TLCB_AsOneObject;
   private byte flags = 0;

   public ValueKindRule() {
      super((byte)0, (char)0, (char)RecordTypes.RT_ChartBuildAtom.code);
      this.valueKind = ChartBuild.TLCB_AsOneObject;
      this.flags = 0;
   }

   @Override
   public final void onReleased() {
   }

   @Override
   public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
      // The raw 32-bit value is mapped through ChartBuild.fromValue, and write stores the matching
      // value back.
      this.valueKind = ChartBuild.fromValue(CurrencyData.readInt32From(byteArraySource));
      // The flags are kept as a raw byte and not decoded here.
      this.flags = CurrencyData.readByteFrom(byteArraySource);
      // three reserved bytes follow the flags
      byteArraySource.skip(3);
      return true;
   }

   @Override
   public final int getCount() {
      // The body is 4 bytes of kind plus 1 byte of flags plus 3 reserved bytes, 8 in all, and this
      // must match readBody and writeBody.
      return super.getCount() + 4 + 1 + 1 + 1 + 1;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
      // Order must mirror readBody: value kind, flags, then the three reserved bytes written as
      // zeros.
      return ((CurrencyData.writeInt32(byteArrayWriter, this.valueKind.value) && CurrencyData.writeByte(byteArrayWriter, this.flags)) && CurrencyData.writeByte(byteArrayWriter, (byte)0)) && CurrencyData.writeByte(byteArrayWriter, (byte)0) && CurrencyData.writeByte(byteArrayWriter, (byte)0);
   }
}
