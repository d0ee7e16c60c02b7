/*
 * Container that reads a run of MasterStyle9Record children until its body length is used up,
 * keeps them in read order in a ValueList, sums their counts in getCount and writes them back in
 * the same order in matchBody.
 */
package formula;

final class ChildRecordList extends CStringRecord {
   public ChildRecordList() { this.records = CurrencyData.newDefault(); }
   private ValueList records = null;

   @Override
   public final void onReleased() {
      CurrencyData.clearList(this.records);
      if (this.records != null) {
         this.records.release();
         this.records = null;
      }
   }

   @Override
   public final boolean readBody(ByteArraySource byteArraySource, IdCounter recordContext) {
      int n;
      boolean bl = true;
      DrawingState drawingState = (DrawingState)recordContext;
      if (!super.readBody(byteArraySource, drawingState)) bl = false;
      else {
    	  style.read(byteArraySource);
      }
      // read records until the body length is used up
      int n2 = style.length, n3;
      while (bl && n2>0){
         MasterStyle9Record msr = new MasterStyle9Record();
         // Each child joins the list before it is read, so a child that fails to read is still
         // held and later released with the list.
         CurrencyData.addItem(this.records, msr, false);
         n = byteArraySource.position;
         if (!(bl && msr.readRecord(byteArraySource, drawingState))) {
            bl = false;
         }
         n3 = byteArraySource.position;
         // n2 drops by the bytes each child consumed; a 40-byte body read as 24 and then 16 bytes
         // ends at 0 and stops the loop.
         n2 -= n3 - n;
      }
      return bl;
   }

   @Override
   public final int getCount() {
      int n = 0;
      int n2 = 0;
      int n3 = CurrencyData.sizeOf(this.records);
      while (n2 < n3) {
         n += ((MasterStyle9Record) CurrencyData.itemAt(this.records, n2)).getCount();
         ++n2;
      }
      return n;
   }

   @Override
   public final boolean matchBody(ByteArrayWriter byteArrayWriter, DrawingState drawingState) {
      boolean bl = true;
      int n = 0;
      int n2 = CurrencyData.sizeOf(this.records);
      while (n < n2) {
         MasterStyle9Record msr = CurrencyData.itemAt(this.records, n);
         // After the first failed write the && skips every later child.
         bl = bl && msr.writeRecord(byteArrayWriter, drawingState);
         ++n;
      }
      return bl;
   }
}
