package formula;

final class SetTextBottomInsetCommand extends FloatingItemAction
{

   private double newValue;
   private double previousValue;

   public SetTextBottomInsetCommand(Document document, FloatingShapeAnchor item, double value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set End Arrow Length")));
      newValue = value;
      previousValue = 0.0D;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 0.0D.
      previousValue = floatingItem.getEndArrowLength();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setEndArrowLength(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setEndArrowLength(newValue);
      return true;
   }
}
