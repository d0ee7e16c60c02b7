/*
 * Turns a list of ArgbColor cases and matching stop positions into the parallel colour and
 * position arrays that LinearGradient takes.
 */
package formula;

final class GradientSpec extends GradientStopList
{
   int[] colors;
   float[] positions;

   public GradientSpec(ArgList cases, float[] positions) {
      final int size16 = cases.size16();
      this.colors = new int[size16];
      this.positions = new float[size16];
      for (int i = 0; i < size16; ++i) {
         this.colors[i] = ((ArgbColor)cases.get2(i)).argb;
         // The positions array must have at least size16 entries.
         this.positions[i] = positions[i];
      }      
   }
}
