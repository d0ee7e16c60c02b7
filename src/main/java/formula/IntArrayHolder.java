/*
 * Holds an int array that starts null, and drops the reference when released.
 */
package formula;

final class IntArrayHolder extends IndexedValue
{
   public int[] values = null;

   public IntArrayHolder()
   {
      super();

      this.values = null;
   }

   @Override
   public final void onReleased()
   {
      this.values = null;
   }
}
