/*
 * Binders are made only through create, which wraps the element and reads all of its content from
 * the shape context before returning. The private constructor means every binder made outside this
 * class comes through create.
 */
package formula;

final class TemplateBinder extends LineFormatContainer {
   private TemplateBinder(XmlElement element) {
      super(element);
   }

   @Override
   public final void onReleased() {
   }

   public static TemplateBinder create(XmlElement element, ShapeContext context) {
      TemplateBinder binder = new TemplateBinder(element);
      binder.readAll(context);
      return binder;
   }
}
