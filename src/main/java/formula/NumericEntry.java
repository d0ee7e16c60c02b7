/*
 * A double value paired with an int index, both starting at zero.
 */
package formula;

final class NumericEntry extends DocumentLayoutHelper {
   public double value = (double)0.0F;
   public int index = 0;

   public NumericEntry() {
      this.value = (double)0.0F;
      this.index = 0;
   }
}
