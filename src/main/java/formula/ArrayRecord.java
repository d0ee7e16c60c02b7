/*
 * Record holding a list of CellReferenceRecord entries in a ValueList obtained from CurrencyData;
 * it is read and written as a 32-bit count followed by each entry in turn.
 */
package formula;

final class ArrayRecord extends ExtensibleRecord {
   public ValueList entries = null;

   public ArrayRecord() {
      this.entries = CurrencyData.newDefault();
   }

   @Override
   public final void onReleased() {
      CurrencyData.releaseList(this.entries);
      if (this.entries != null) {
         this.entries.release();
         this.entries = null;
      }

   }

   @Override
   public final boolean readFrom(ByteArraySource src) {
      // Reads the entry count first, then parses that many references from src in order, appending
      // each to the list; returns true in every case.
      int n = CurrencyData.readCount(src);

      for(int i = 0; i < n; ++i) {
         CellReferenceRecord cellRef = new CellReferenceRecord();
         cellRef.readFrom(src);
         CurrencyData.addEntry(this.entries, cellRef, false);
      }

      return true;
   }

   @Override
   public final int getSize() {
      // Four bytes for the count plus four per entry: three entries give (3 << 2) + 4 = 16.
      return (CurrencyData.sizeOf(this.entries) << 2) + 4;
   }

   @Override
   public final boolean isValid(ByteArrayWriter dst) {
      boolean valid = CurrencyData.writeInt32(dst, CurrencyData.sizeOf(this.entries));

      int i = 0;

      // Once valid turns false, && skips the remaining writes, so output stops at the first
      // failing entry.
      for(int count = CurrencyData.count(this.entries); i < count; ++i) {
         CellReferenceRecord ref = (CellReferenceRecord)CurrencyData.getEntry(this.entries, i);
         valid = valid && ref.write(dst);
      }

      return valid;
   }
}
