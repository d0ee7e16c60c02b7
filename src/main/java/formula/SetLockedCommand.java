package formula;

final class SetLockedCommand extends FloatingItemAction
{

   private boolean newValue;
   private boolean previousValue;

   public SetLockedCommand(Document document, FloatingShapeAnchor item, boolean value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Locked")));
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
      floatingItem.shapeProps.setLineVisible(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setLineVisible(newValue);
      return true;
   }
}
