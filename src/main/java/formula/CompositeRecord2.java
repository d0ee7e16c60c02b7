/*
 * Reads a fixed sequence from one DataReader: two four-int blocks, then ten ints of which only
 * three are kept, then two int pairs. readFrom ignores the children's read results and always
 * returns true. The stream order of these fields is fixed, so a field can be moved or removed only
 * if a skip read takes its place. onReleased releases the four child objects and nulls them, and
 * the plain int fields need no release.
 */
package formula;

public final class CompositeRecord2 extends DocumentLayoutHelper {
   public IntQuadRecord headerBlock = null;
   private IntQuadRecord trailerBlock = null;
   public int rowCount = 0;
   public int columnCount = 0;
   public int flagsValue = 0;
   private IntPairAtom startPair = null;
   private IntPairAtom endPair = null;

   public CompositeRecord2() {
      this.headerBlock = new IntQuadRecord();
      this.trailerBlock = new IntQuadRecord();
      this.rowCount = 0;
      this.columnCount = 0;
      this.flagsValue = 0;
      this.startPair = new IntPairAtom();
      this.endPair = new IntPairAtom();
   }

   @Override
   public final void onReleased() {
      if(this.headerBlock != null) {
         this.headerBlock.release();
         this.headerBlock = null;
      }

      if(this.trailerBlock != null) {
         this.trailerBlock.release();
         this.trailerBlock = null;
      }

      if(this.startPair != null) {
         this.startPair.release();
         this.startPair = null;
      }

      if(this.endPair != null) {
         this.endPair.release();
         this.endPair = null;
      }

   }

   public final boolean readFrom(DataReader reader) {
      this.headerBlock.read(reader);
      this.trailerBlock.read(reader);
      // These three ints are read only to move the reader forward to rowCount.
      CurrencyData.readInt32(reader);
      CurrencyData.readInt32(reader);
      CurrencyData.readInt32(reader);
      this.rowCount = CurrencyData.readInt32(reader);
      // The int between rowCount and columnCount, and the one after flagsValue, are likewise read
      // and dropped.
      CurrencyData.readInt32(reader);
      this.columnCount = CurrencyData.readInt32(reader);
      this.flagsValue = CurrencyData.readInt32(reader);
      CurrencyData.readInt32(reader);
      // Both pairs come last, after the ten ints; reading them earlier would shift every field
      // after them.
      this.startPair.readFrom(reader);
      this.endPair.readFrom(reader);
      return true;
   }
}
