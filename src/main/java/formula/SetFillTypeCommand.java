package formula;

final class SetFillTypeCommand extends FloatingItemAction
{

   private FillType newValue;
   private FillType previousValue;

   public SetFillTypeCommand(Document document, FloatingShapeAnchor item, FillType value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Fill Type")));
      newValue = value;
      previousValue = FillType._ft_empty;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is FillType._ft_empty.
      previousValue = floatingItem.getFillType();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setFillType(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setFillType(newValue);
      return true;
   }
}
