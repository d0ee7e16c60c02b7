/*
 * Plain holder whose defaults are minX and minY of -256, kind 0, mask 15 and no style. Releasing
 * it does nothing.
 */
package formula;

final class FormatRecord2 extends DocumentLayoutHelper {
   public int minX = 0;
   public int minY = 0;
   public GradientSamples style = null;
   public int kind = 0;
   public int mask = 0;

   public FormatRecord2() {
      this.style = null;
      this.minX = -256;
      this.minY = -256;
      this.kind = 0;
      this.mask = 15;
   }

   @Override
   public final void onReleased() {
   }
}
