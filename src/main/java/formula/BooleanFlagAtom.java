/*
 * Wraps the base node's read and write with a trailing four-byte field: reading skips it after a
 * successful base read, and writing appends a zero int only when the base write succeeded.
 */
package formula;

final class BooleanFlagAtom extends WrapperNode {
   public BooleanFlagAtom() {
   }

   public final void onReleased() {
   }

   public final boolean readContents(ByteArraySource source, IdCounter counter) {
      boolean result = super.readContents(source, counter);
      if (result) {
         // The skipped value is not kept, so whatever it held is written back as zero.
         source.skip(4);
      }

      return result;
   }

   public final boolean writeContents(ByteArrayWriter writer, IdCounter counter) {
      boolean result = super.writeContents(writer, counter);
      boolean ok = false;
      if (result) {
         if (result) {
            ok = CurrencyData.writeInt(writer, 0);
         }
      } else {
         ok = result;
      }

      return ok;
   }
}
