/*
 * ChunkRecord followed by one four-int block. The block is read only if the base read succeeds,
 * and that result is returned. size3 adds 16, giving 24. onReleased releases the block once and
 * nulls it.
 */
package formula;

public class PrefixedChunkRecord extends ChunkRecord {
   private IntQuadRecord buffer = null;

   public PrefixedChunkRecord() {
      this.buffer = new IntQuadRecord();
   }

   @Override
   public void onReleased() {
      if(this.buffer != null) {
         this.buffer.release();
         this.buffer = null;
      }

   }

   @Override
   public boolean read(DataReader reader) {
      boolean result;
      if(super.read(reader)) {
         this.buffer.read(reader);
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int size3() {
      return super.size3() + 16;
   }
}
