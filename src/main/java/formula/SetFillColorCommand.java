package formula;

final class SetFillColorCommand extends FloatingItemAction
{

   private int newValue;
   private int previousValue;

   public SetFillColorCommand(Document document, FloatingShapeAnchor item, int value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Fill Color")));
      newValue = value;
      previousValue = -256;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is -256.
      previousValue = floatingItem.getFillColor();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setFillColor(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setFillColor(newValue);
      return true;
   }
}
