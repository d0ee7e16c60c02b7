/*
 * Base condition with an empty release hook; readExtension claims no XML element and returns
 * false.
 */
package formula;

class BaseCondition extends DocumentLayoutHelper {
   public BaseCondition() {
   }

   @Override
   public void onReleased() {
   }

   public boolean readExtension(XmlElement element, ShapeContext context) {
      return false;
   }
}
