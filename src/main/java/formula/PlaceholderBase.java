/*
 * A container built from an XML element. The private constructor forces use of create, which
 * parses with the given context before returning, and release does nothing.
 */
package formula;

final class PlaceholderBase extends SimpleContainer
{
   private PlaceholderBase(XmlElement xmlElement) {
      super(xmlElement);
   }

   @Override
   public final void onReleased() {
   }

   public static PlaceholderBase create(XmlElement element, ShapeContext parseContext) {
      final PlaceholderBase placeholder = new PlaceholderBase(element);
      placeholder.parse(parseContext);
      return placeholder;
   }
}
