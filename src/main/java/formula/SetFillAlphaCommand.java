package formula;

final class SetFillAlphaCommand extends FloatingItemAction
{

   private double newValue;
   private double previousValue;

   public SetFillAlphaCommand(Document document, FloatingShapeAnchor item, double value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Fill Opacity")));
      newValue = value;
      previousValue = 1.0D;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 1.0D.
      previousValue = floatingItem.getFillAlpha();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setFillOpacity(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setFillOpacity(newValue);
      return true;
   }
}
