/*
 * Sets a floating shape's apex as an undoable command. onChanged captures the current value from
 * getApex, execute writes the new apex through shapeProps.setApex, and undo writes the captured
 * one back.
 */
package formula;

final class SetApexCommand extends FloatingItemAction
{

   private double newApex;
   private double previousApex;

   public SetApexCommand(Document document, FloatingShapeAnchor item, double apex)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Apex")));
      newApex = 0.0D;
      previousApex = 0.0D;
      newApex = apex;
      previousApex = 0.0D;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      // revert restores the value read here from getApex(). Until onChanged runs it is 0.0.
      previousApex = floatingItem.getApex();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setApex(previousApex);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setApex(newApex);
      return true;
   }
}
