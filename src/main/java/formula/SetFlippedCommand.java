package formula;

final class SetFlippedCommand extends FloatingItemAction
{

   private boolean newValue;
   private boolean previousValue;

   public SetFlippedCommand(Document document, FloatingShapeAnchor item, boolean value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Flip Vertical")));
      newValue = value;
      previousValue = false;
   }

   @Override
   public final void onChanged()
   {
      // The command is only recorded when the shape's value differs from the new one, so the
      // value it replaces is the opposite.
      previousValue = !newValue;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setFlipVertical(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setFlipVertical(newValue);
      return true;
   }
}
