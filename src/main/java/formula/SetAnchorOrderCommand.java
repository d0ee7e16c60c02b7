package formula;

final class SetAnchorOrderCommand extends FloatingItemAction
{

   private int newValue;
   private int previousValue;

   public SetAnchorOrderCommand(Document document, FloatingShapeAnchor item, int value)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Order")));
      newValue = value;
      previousValue = 0;
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here. Until onChanged runs it is 0.
      previousValue = floatingItem.getAnchorIndex();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.setAnchorOrder(previousValue);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.setAnchorOrder(newValue);
      return true;
   }
}
