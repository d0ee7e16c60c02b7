/*
 * Record that holds one four-byte int: readBody fills it from the source, writeBody writes it
 * back, and getCount adds those four bytes to the base count.
 */
package formula;

final class HashCodeAtom extends LineStyle {
   public HashCodeAtom() {
      super((byte)0, (char)0, (char)RecordTypes.RT_HashCodeAtom.code);
      this.hashCode = 0;
   }

   public final void dispose() {
   }

   public final boolean readBody(ByteArraySource source, IdCounter counter) {
      this.hashCode = CurrencyData.readHash(source);
      return true;
   }

   public final int getCount() {
      return super.getCount() + 4;
   }

   public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
      return CurrencyData.writeInt(writer, this.hashCode);
   }

   private int hashCode = 0;
}
