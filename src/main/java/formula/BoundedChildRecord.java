/*
 * Container record that holds at most one HeaderFooterFlagsAtom child: readBody reads the base
 * part, then the header, then the child when the body is non-empty; getCount and matchBody then
 * work from whichever child was kept, and onReleased releases it.
 */
package formula;

final class BoundedChildRecord extends CStringRecord {
   public BoundedChildRecord() { this.child = null; }

   private HeaderFooterFlagsAtom child = null;

   @Override
   public final void onReleased() {
      if (this.child != null) {
         this.child.release();
         this.child = null;
      }
   }

   @Override
   public final boolean readBody(ByteArraySource byteArraySource, IdCounter recordContext) {
      boolean bl = true;
      DrawingState drawingState = (DrawingState)recordContext;
      if (!super.readBody(byteArraySource, drawingState)) bl = false;
      else {
         style.read(byteArraySource);
      }
      int n = byteArraySource.position;
      // n is taken right after the header, so the difference is zero here and the test is true
      // exactly when style.length is above zero.
      if (byteArraySource.position - n < style.length) {
         this.child = new HeaderFooterFlagsAtom();
         if (!(bl && this.child.readRecord(byteArraySource, drawingState))) {
            bl = false;
         }
      }
      return bl;
   }

   @Override
   public final int getCount() {
      int n = 0;
      if (this.child != null) {
         n += this.child.getCount();
      }
      return n;
   }

   @Override
   public final boolean matchBody(ByteArrayWriter byteArrayWriter, DrawingState drawingState) {
      // With no child nothing is written and the body still counts as written.
      return this.child == null || this.child.writeRecord(byteArrayWriter, drawingState);
   }
}
