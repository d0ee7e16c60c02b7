package formula;

final class ActivatedRule extends LineFormatContainer {
   private ActivatedRule(XmlElement p0) {
      super(p0);
   }

   @Override
   public final void onReleased() {
   }

   /**
    * Instances come only from this factory, which loads the rule before returning it.
    */
   public static ActivatedRule create(XmlElement p0, ShapeContext p1) {
      ActivatedRule newRule = new ActivatedRule(p0);
      newRule.parse(p1);
      return newRule;
   }
}
