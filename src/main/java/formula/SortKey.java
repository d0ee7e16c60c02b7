/*
 * Pairs an int index with the double key that SortKeyComparator orders by.
 */
package formula;

final class SortKey extends DocumentLayoutHelper {
   public int index = 0;
   public double key = (double)0.0F;

   public SortKey(int idx, double value) {
      this.index = idx;
      this.key = value;
   }

   @Override
   public final void onReleased() {
   }
}
