/*
 * Sets a floating shape's start-arrow length as an undoable command. onChanged captures the
 * current length from getStartArrowLength, and execute and undo write the new or captured length
 * through shapeProps. Until onChanged runs, undo would restore 0.0.
 */
package formula;

final class SetStartArrowLengthCommand extends FloatingItemAction
{

   private double newLength;
   private double previousLength;

   public SetStartArrowLengthCommand(Document document, FloatingShapeAnchor item, double length)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Start Arrow Length")));
      newLength = 0.0D;
      previousLength = 0.0D;
      newLength = length;
      previousLength = 0.0D;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      previousLength = floatingItem.getStartArrowLength();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setStartArrowLength(previousLength);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setStartArrowLength(newLength);
      return true;
   }
}
