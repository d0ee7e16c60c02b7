package formula;

final class SetTextRightInsetAltCommand extends FloatingItemAction
{

   private double newValue;
   private double previousValue;

   public SetTextRightInsetAltCommand(Document document, FloatingShapeAnchor item, double value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set End Arrow Width")));
      newValue = value;
      previousValue = 0.0D;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 0.0D.
      previousValue = floatingItem.getEndArrowWidth();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setEndArrowWidth(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setEndArrowWidth(newValue);
      return true;
   }
}
