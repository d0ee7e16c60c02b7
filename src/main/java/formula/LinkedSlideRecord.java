package formula;

/**
 * The linked slide atom: the id of the slide linked to (flagA) and how many linked shape atoms
 * follow it (flagB), 4 bytes each.
 */
final class LinkedSlideRecord extends LineStyle {
   public int flagA = 0;
   public int flagB = 0;

   public LinkedSlideRecord() {
      super((byte)0, (char)0, (char)RecordTypes.RT_LinkedSlide10Atom.code);
   }

   public final boolean readBody(ByteArraySource source, IdCounter counter) {
      this.flagA = CurrencyData.readInt(source);
      this.flagB = CurrencyData.readInt(source);
      return true;
   }

   public final int getCount() {
      return super.getCount() + 8;
   }

   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
      return CurrencyData.writeInt(writer, this.flagA) && CurrencyData.writeInt(writer, this.flagB);
   }
}
