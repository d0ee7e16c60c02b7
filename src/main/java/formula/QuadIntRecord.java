/*
 * BaseRecord followed by four ints, read in the order left, top, right, bottom. They are read even
 * when the base read fails, and read returns the base result. size3 adds 16 bytes to the base 8,
 * giving 24.
 */
package formula;

public class QuadIntRecord extends BaseRecord {
   public int left = 0;
   public int top = 0;
   public int right = 0;
   public int bottom = 0;

   public QuadIntRecord() {
      this.left = 0;
      this.top = 0;
      this.right = 0;
      this.bottom = 0;
   }

   @Override
   public void onReleased() {
   }

   @Override
   public boolean read(DataReader reader) {
      boolean result = super.read(reader);
      this.left = CurrencyData.readInt32(reader);
      this.top = CurrencyData.readInt32(reader);
      this.right = CurrencyData.readInt32(reader);
      this.bottom = CurrencyData.readInt32(reader);
      return result;
   }

   @Override
   public int size3() {
      return super.size3() + 4 + 4 + 4 + 4;
   }
}
