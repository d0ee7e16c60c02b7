/*
 * Base record that reads two int fields, tag then offset, from a DataReader, and reports their 8
 * bytes from size3. seekAndCheck moves the reader to offset plus a base that the caller gives, and
 * returns the seek result.
 */
package formula;

public class BaseRecord extends DocumentLayoutHelper {
   public int tag = 0;
   public int offset = 0;

   public BaseRecord() {
      this.tag = 0;
      this.offset = 0;
   }

   @Override
   public void onReleased() {
   }

   public boolean read(DataReader reader) {
      this.tag = CurrencyData.readInt32(reader);
      this.offset = CurrencyData.readInt32(reader);
      return true;
   }

   public int size3() {
      return 8;
   }

   public final boolean seekAndCheck(int base, DataReader reader) {
      return reader.seek((long)(this.offset + base));
   }
}
