/*
 * An element wrapper built only through create, which constructs it from an XML node and then
 * parses it with the given context.
 */
package formula;

final class InfoPageLoader extends BaseColorElement {
   private InfoPageLoader(XmlElement node) {
      super(node);
   }

   @Override
   public final void onReleased() {
   }

   public static InfoPageLoader create(XmlElement node, ShapeContext context) {
      InfoPageLoader element = new InfoPageLoader(node);
      element.parse(context);
      return element;
   }
}
