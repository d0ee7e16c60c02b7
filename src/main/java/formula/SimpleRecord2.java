/*
 * Made only through create, which wraps the XML element and reads all of it using the given
 * context.
 */
package formula;

final class SimpleRecord2 extends ColorChoice2 {
   private SimpleRecord2(XmlElement pe) {
      super(pe);
   }

   public final void onReleased() {
      super.onReleased();
   }

   public static SimpleRecord2 create(XmlElement pe, ShapeContext context) {
      SimpleRecord2 record = new SimpleRecord2(pe);
      record.readAll(context);
      return record;
   }
}
