/*
 * XML fill rule that extends the base color element with a path option and an a:fillToRect child
 * element. Instances come from create, which constructs the rule and then initializes it with the
 * shape context. Options and child elements this class does not recognise go to the base class.
 */
package formula;

final class FillShapeRule extends BaseColorElement {
   private StringValue pathValue = null;
   private SectionHost fillRect = null;

   private FillShapeRule(XmlElement element) {
      super(element);
      this.pathValue = null;
      this.fillRect = null;
   }

   @Override
   public final void onReleased() {
      if (this.pathValue != null) {
         this.pathValue.release();
         this.pathValue = null;
      }

      if (this.fillRect != null) {
         this.fillRect.release();
         this.fillRect = null;
      }

   }

   public static FillShapeRule create(XmlElement element, ShapeContext context) {
      FillShapeRule rule = new FillShapeRule(element);
      rule.initialize(context);
      return rule;
   }

   @Override
   public final boolean readOption(LiteralValue option, ShapeContext context) {
      boolean result = true;
      // Only the option named path is kept here, and it is stored unquoted.
      if (option.isNamed("path")) {
         this.pathValue = option.unquoted(true);
      } else {
         result = super.readOption(option, context);
      }

      return result;
   }

   @Override
   public final boolean readComplex(XmlElement element, ShapeContext context) {
      boolean result;
      // The fillToRect child is handled fully here and reports success; every other element falls
      // through to the base class.
      if (element.equalsString("a:fillToRect")) {
         this.fillRect = SectionHost.create(element, context);
         result = true;
      } else {
         result = super.readComplex(element, context);
      }

      return result;
   }
}
