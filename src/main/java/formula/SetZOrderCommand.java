/*
 * Sets a floating shape's z-order as an undoable command. onChanged reads the current
 * anchor.order, and execute and undo pass the new or captured order to setAnchorOrder. Until
 * onChanged runs, undo would restore 0.
 */
package formula;

final class SetZOrderCommand extends FloatingItemAction
{

   private int newOrder;
   private int previousOrder;

   public SetZOrderCommand(Document document, FloatingShapeAnchor item, int order)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Z-Order")));
      newOrder = 0;
      previousOrder = 0;
      newOrder = order;
      previousOrder = 0;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      previousOrder = floatingItem.anchor.order;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.setAnchorOrder(previousOrder);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.setAnchorOrder(newOrder);
      return true;
   }
}
