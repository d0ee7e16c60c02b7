package formula;

final class SetOpacityCommand extends FloatingItemAction
{

   private double newValue;
   private double previousValue;

   public SetOpacityCommand(Document document, FloatingShapeAnchor item, double value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Opacity")));
      newValue = value;
      previousValue = 1.0D;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 1.0D.
      previousValue = floatingItem.getLineOpacity();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineOpacity(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineOpacity(newValue);
      return true;
   }
}
