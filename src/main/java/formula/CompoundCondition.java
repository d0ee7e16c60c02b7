/*
 * Holds a list of flag-prefixed group records followed by one table cell info block, read from and
 * written to a byte stream in that same order. The entry list and the cell info belong to this
 * condition and are freed in onReleased.
 */
package formula;

public final class CompoundCondition extends DocumentLayoutHelper {
   private ValueList entries = null;
   public TableCellInfo cellInfo = null;

   public CompoundCondition() {
      this.entries = CurrencyData.newDefault();
      this.cellInfo = new TableCellInfo();
   }

   @Override
   public final void onReleased() {
      CurrencyData.releaseList(this.entries);
      if (this.entries != null) {
         this.entries.release();
         this.entries = null;
      }

      if (this.cellInfo != null) {
         this.cellInfo.release();
         this.cellInfo = null;
      }

   }

   public final boolean readCondition(ByteArraySource source) {
      boolean result = true;
      FlagGroupRecord entry = new FlagGroupRecord();
      boolean ok = true;

      // Each pass consumes one flag, and reading continues while the stream yields a true flag;
      // the result is false if any nested read or the cell info read fails.
      while (FlagGroupRecord.readFlag(source)) {
         ok = ok && entry.readNested(source);
         CurrencyData.addValue(this.entries, entry, false);
         entry = new FlagGroupRecord();
      }

      // The record created after the final flag was never filled or added, so it is released here.
      entry.release();
      if (ok && this.cellInfo.readFrom(source)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Writes each entry in list order and then the cell info; after the first failed write no
    * further writes are attempted and false is returned.
    */
   public final boolean evaluate(ByteArrayWriter writer) {
      boolean result = true;
      int count = CurrencyData.countItems(this.entries);
      boolean ok = true;

      for(int index = 0; index < count; ++index) {
         FlagGroupRecord entry = CurrencyData.itemAt(this.entries, index);
         if (ok) {
            ok = entry.write(writer);
         }
      }

      if (ok && this.cellInfo.writeTo(writer)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
