package formula;

/**
 * Holds one 16-bit code that callers read and overwrite directly.
 */
final class CharCode extends DocumentLayoutHelper {
   public char code = 0;

   public CharCode() {
      // Every new instance starts with this fixed code.
      this.code = '\u0600';
   }

   @Override
   public final void onReleased() {
   }
}
