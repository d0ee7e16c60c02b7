package formula;

/**
 * An alpha modulate effect (a:alphaMod) of a picture: its effect container (a:cont) is kept as an
 * EffectDag. Parses on creation.
 */
final class ContentElement extends SimpleContainer
{
   private EffectDag container = null;

   private ContentElement(XmlElement xmlElement) {
      super(xmlElement);
   }

   @Override
   public final void onReleased() {
      if (container != null) {
         container.release();
         container = null;
      }
   }

   public static ContentElement create(XmlElement element, ShapeContext parseContext) {
      final ContentElement effect = new ContentElement(element);
      effect.parse(parseContext);
      return effect;
   }

   @Override
   public final boolean readComplex(XmlElement element, ShapeContext parseContext) {
      if (((CharSpan) element).equalsString("a:cont")) {
         if (container != null) {
            container.release();
         }
         container = EffectDag.parse(element, parseContext);
         return true;
      }
      return super.readComplex(element, parseContext);
   }
}
