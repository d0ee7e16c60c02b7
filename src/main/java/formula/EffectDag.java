package formula;

/**
 * An effect container (a:effectDag). Parses on creation and holds nothing to release, like
 * PlaceholderBase.
 */
final class EffectDag extends SimpleContainer
{
   private EffectDag(XmlElement xmlElement) {
      super(xmlElement);
   }

   public static EffectDag parse(XmlElement element, ShapeContext parseContext) {
      final EffectDag dag = new EffectDag(element);
      dag.parse(parseContext);
      return dag;
   }
}
