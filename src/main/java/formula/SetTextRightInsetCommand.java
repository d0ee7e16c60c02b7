package formula;

final class SetTextRightInsetCommand extends FloatingItemAction
{

   private ArrowType newValue;
   private ArrowType previousValue;

   public SetTextRightInsetCommand(Document document, FloatingShapeAnchor item, ArrowType value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set End Arrowhead Style")));
      newValue = value;
      previousValue = ArrowType._as_none;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is ArrowType._as_none.
      previousValue = floatingItem.getEndArrow();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setEndArrow(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setEndArrow(newValue);
      return true;
   }
}
