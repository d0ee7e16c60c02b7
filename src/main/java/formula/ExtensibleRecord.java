/*
 * Base record whose defaults read and write nothing: readFrom and isValid return false and getSize
 * returns 0, so subclasses override them.
 */
package formula;

class ExtensibleRecord extends DocumentLayoutHelper {
   public ExtensibleRecord() {
   }

   @Override
   public void onReleased() {
   }

   public boolean readFrom(ByteArraySource src) {
      return false;
   }

   public int getSize() {
      return 0;
   }

   public boolean isValid(ByteArrayWriter dst) {
      return false;
   }
}
