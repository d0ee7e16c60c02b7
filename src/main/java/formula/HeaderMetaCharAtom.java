/*
 * Record that holds one four-byte meta-char value: readBody fills it, writeBody writes it back,
 * and getCount adds those four bytes to the base count.
 */
package formula;

final class HeaderMetaCharAtom extends LineStyle {
   public HeaderMetaCharAtom() {
      super((byte)0, (char)0, (char)RecordTypes.RT_HeaderMetaCharAtom.code);
      this.metaChar = 0;
   }

   public final void dispose() {
   }

   public final boolean readBody(ByteArraySource source, IdCounter counter) {
      this.metaChar = CurrencyData.readMetaChar(source);
      return true;
   }

   public final int getCount() {
      return super.getCount() + 4;
   }

   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
      return CurrencyData.writeMetaChar(writer, this.metaChar);
   }

   private int metaChar = 0;
}
