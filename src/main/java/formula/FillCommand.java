/*
 * Builds an initialized BaseColorElement for an XML element: create constructs it, then calls
 * initialize with the shape context.
 */
package formula;

final class FillCommand extends BaseColorElement
{

   private FillCommand(XmlElement element)
   {
      super(element);
   }

   @Override
   public final void onReleased()
   {
   }

   public static FillCommand create(XmlElement element, ShapeContext context)
   {
      FillCommand fillcommand = new FillCommand(element);
      fillcommand.initialize(context);
      return fillcommand;
   }
}
