package formula;

final class ActivatedRule extends LineFormatContainer {
   private ActivatedRule(XmlElement element) {
      super(element);
   }

   @Override
   public final void onReleased() {
   }

   /**
    * Instances come only from this factory, which loads the rule before returning it.
    */
   public static ActivatedRule create(XmlElement element, ShapeContext context) {
      ActivatedRule newRule = new ActivatedRule(element);
      newRule.parse(context);
      return newRule;
   }
}
