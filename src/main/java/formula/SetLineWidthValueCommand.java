package formula;

final class SetLineWidthValueCommand extends FloatingItemAction
{

   private double newValue;
   private double previousValue;

   public SetLineWidthValueCommand(Document document, FloatingShapeAnchor item, double value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Adjustment")));
      newValue = value;
      previousValue = 0.0D;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 0.0D.
      previousValue = floatingItem.getStrokeInset();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setStrokeInset(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setStrokeInset(newValue);
      return true;
   }
}
