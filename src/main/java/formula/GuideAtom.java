package formula;

/** A slide view guide: its orientation type and position, 4 bytes each. */
final class GuideAtom extends LineStyle {
   public int type = 0;
   public int position = 0;

   public GuideAtom() {
      super((byte)0, (char)0, (char)RecordTypes.RT_GuideAtom.code);
   }

   @Override
   public final boolean readBody(ByteArraySource source, IdCounter counter) {
      this.type = CurrencyData.readInt(source);
      this.position = CurrencyData.readInt(source);
      return true;
   }

   @Override
   public final int getCount() {
      return super.getCount() + 8;
   }

   @Override
   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
      return CurrencyData.writeInt(writer, this.type) && CurrencyData.writeInt(writer, this.position);
   }
}
