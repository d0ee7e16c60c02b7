/*
 * BaseRecord subtype whose read and size3 give the same tag, offset and 8 bytes as BaseRecord.
 */
package formula;

public class SizedRecord extends BaseRecord {
   @Override
   public void onReleased() {
   }

   @Override
   public boolean read(DataReader reader) {
      return super.read(reader);
   }

   @Override
   public int size3() {
      return 8;
   }
}
