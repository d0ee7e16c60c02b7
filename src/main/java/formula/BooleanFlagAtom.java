package formula;

final class BooleanFlagAtom extends WrapperNode {
   public BooleanFlagAtom() {
   }

   public final void onReleased() {
   }

   /**
    * Once the base check passes, four bytes are skipped without being stored.
    */
   public final boolean isVisibleIn(ByteArraySource source, IdCounter counter) {
      boolean result = super.isVisibleIn(source, counter);
      if (result) {
         source.skip(4);
      }

      return result;
   }

   /**
    * Writes a zero int in place of those four bytes. If the base fails, nothing more is written.
    */
   public final boolean isHitBy(ByteArrayWriter writer, IdCounter counter) {
      boolean result = super.isHitBy(writer, counter);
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
