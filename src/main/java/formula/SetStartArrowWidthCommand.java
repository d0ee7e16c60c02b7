/*
 * Sets a floating shape's start-arrow width as an undoable command. onChanged captures the current
 * width from getStartArrowWidth, and execute and undo write the new or captured width through
 * shapeProps. Until onChanged runs, undo would restore 0.0.
 */
package formula;

final class SetStartArrowWidthCommand extends FloatingItemAction
{

   private double newWidth;
   private double previousWidth;

   public SetStartArrowWidthCommand(Document document, FloatingShapeAnchor item, double width)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Start Arrow Width")));
      newWidth = 0.0D;
      previousWidth = 0.0D;
      newWidth = width;
      previousWidth = 0.0D;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      previousWidth = floatingItem.getStartArrowWidth();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setStartArrowWidth(previousWidth);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setStartArrowWidth(newWidth);
      return true;
   }
}
