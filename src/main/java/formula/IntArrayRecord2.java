/*
 * Reads a leading int that is dropped, then a count, then that many ints into values; a count of
 * 3, for example, reads three more ints. When the count is zero or negative, no array is made and
 * values keeps what it held before.
 */
package formula;

public final class IntArrayRecord2 extends DocumentLayoutHelper {
   private int count = 0;
   private int[] values = null;

   public IntArrayRecord2() {
      this.count = 0;
      this.values = null;
   }

   @Override
   public final void onReleased() {
      this.values = null;
   }

   public final boolean readFrom(DataReader reader) {
      CurrencyData.readInt32(reader);
      this.count = CurrencyData.readInt32(reader);
      if(this.count > 0) {
         this.values = new int[this.count];

         for(int index = 0; index < this.count; ++index) {
            this.values[index] = CurrencyData.readInt32(reader);
         }
      }

      return true;
   }
}
