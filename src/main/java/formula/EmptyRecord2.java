/*
 * BaseRecord subtype with no fields of its own; it reads only tag and offset.
 */
package formula;

public class EmptyRecord2 extends BaseRecord {
   @Override
   public void onReleased() {
   }
}
