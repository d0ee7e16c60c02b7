/*
 * Wraps an XML element as a shape option reader that has already parsed itself against a shape
 * context.
 */
package formula;

final class BoundRecord3 extends ShapeOptionReader {
   private BoundRecord3(XmlElement element) {
      super(element);
   }

   @Override
   public final void onReleased() {
   }

   /**
    * The constructor is private, so this factory is the only way to build one, and it always runs
    * parse first.
    */
   public static BoundRecord3 create(XmlElement element, ShapeContext shapeContext) {
      BoundRecord3 instance = new BoundRecord3(element);
      instance.parse(shapeContext);
      return instance;
   }
}
