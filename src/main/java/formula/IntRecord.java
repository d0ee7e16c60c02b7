/*
 * BaseRecord followed by one int count that is read after tag and offset. size3 adds 4 bytes,
 * giving 12, and read returns only the base result.
 */
package formula;

public class IntRecord extends BaseRecord {
   public int count = 0;

   public IntRecord() {
      this.count = 0;
   }

   @Override
   public void onReleased() {
   }

   @Override
   public boolean read(DataReader reader) {
      boolean result = super.read(reader);
      this.count = CurrencyData.readInt32(reader);
      return result;
   }

   @Override
   public int size3() {
      return super.size3() + 4;
   }
}
