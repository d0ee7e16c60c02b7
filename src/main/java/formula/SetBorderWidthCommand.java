package formula;

final class SetBorderWidthCommand extends FloatingItemAction
{

   private double newValue;
   private double previousValue;

   public SetBorderWidthCommand(Document document, FloatingShapeAnchor item, double value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Border Width")));
      newValue = value;
      previousValue = 0.0D;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 0.0D.
      previousValue = floatingItem.getBorderWidth();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineWidth(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineWidth(newValue);
      return true;
   }
}
