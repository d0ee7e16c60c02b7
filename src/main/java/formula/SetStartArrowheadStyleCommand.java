/*
 * Sets a floating shape's start arrowhead style as an undoable command. onChanged captures the
 * current style from getStartArrow, and execute and undo write the new or captured style through
 * shapeProps.setStartArrow. Until onChanged runs, undo would restore _as_none.
 */
package formula;

final class SetStartArrowheadStyleCommand extends FloatingItemAction
{

   private ArrowType newStyle;
   private ArrowType previousStyle;

   public SetStartArrowheadStyleCommand(Document document, FloatingShapeAnchor item, ArrowType style)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Start Arrowhead Style")));
      newStyle = ArrowType._as_none;
      previousStyle = ArrowType._as_none;
      newStyle = style;
      previousStyle = ArrowType._as_none;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      previousStyle = floatingItem.getStartArrow();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setStartArrow(previousStyle);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setStartArrow(newStyle);
      return true;
   }
}
