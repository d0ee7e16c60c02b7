/*
 * Series record with the same layout as the chart record: base tag and offset, a four-int header
 * range, then a first and a second int pair. The children are read only after a successful
 * super.read, and read returns false exactly when that base read fails. size3 totals 8 + 16 + 8 +
 * 8 = 40. onReleased releases and nulls each child, so it can run twice.
 */
package formula;

public final class ChartRecordSeries extends ChunkRecord {
   public IntQuadRecord headerRange = null;
   public IntPairRecord firstSeries = null;
   public IntPairRecord secondSeries = null;

   public ChartRecordSeries() {
      this.headerRange = new IntQuadRecord();
      this.firstSeries = new IntPairRecord();
      this.secondSeries = new IntPairRecord();
   }

   @Override
   public final void onReleased() {
      if(this.headerRange != null) {
         this.headerRange.release();
         this.headerRange = null;
      }

      if(this.firstSeries != null) {
         this.firstSeries.release();
         this.firstSeries = null;
      }

      if(this.secondSeries != null) {
         this.secondSeries.release();
         this.secondSeries = null;
      }

   }

   @Override
   public final boolean read(DataReader reader) {
      boolean result = true;
      boolean headerRead;
      if(super.read(reader)) {
         this.headerRange.read(reader);
         headerRead = result;
      } else {
         headerRead = false;
      }

      boolean firstRead;
      if(headerRead) {
         this.firstSeries.read(reader);
         firstRead = result;
      } else {
         firstRead = false;
      }

      if(firstRead) {
         this.secondSeries.read(reader);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int size3() {
      return super.size3() + 16 + 8 + 8;
   }
}
