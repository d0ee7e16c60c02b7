/*
 * Reads tag and offset, an int-pair range, a flag count, and x and y offsets as doubles. The range
 * is read only when the base read succeeds, but the count and both doubles are always read, and
 * only the base result is returned. size3 gives 8 + 8 + 4 + 8 + 8 = 36.
 */
package formula;

public final class PositionRecord extends ChunkRecord {
   public IntPairRecord rangeData = null;
   public int flagCount = 0;
   public double xOffset = 0.0D;
   public double yOffset = 0.0D;

   public PositionRecord() {
      this.rangeData = new IntPairRecord();
      this.flagCount = 0;
      this.xOffset = 0.0D;
      this.yOffset = 0.0D;
   }

   @Override
   public final void onReleased() {
      if(this.rangeData != null) {
         this.rangeData.release();
         this.rangeData = null;
      }

   }

   @Override
   public final boolean read(DataReader reader) {
      boolean result;
      if(super.read(reader)) {
         this.rangeData.read(reader);
         result = true;
      } else {
         result = false;
      }

      this.flagCount = CurrencyData.readInt32(reader);
      this.xOffset = CurrencyData.readDouble(reader);
      this.yOffset = CurrencyData.readDouble(reader);
      return result;
   }

   @Override
   public final int size3() {
      return super.size3() + 8 + 4 + 8 + 8;
   }
}
