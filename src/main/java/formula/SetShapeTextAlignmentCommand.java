/*
 * Sets the text anchor of a floating shape's text box as an undoable command. onChanged reads the
 * current alignment from the shape's text box and then releases the box. execute and undo set the
 * new or saved anchor through shapeProps.setTextAnchor.
 */
package formula;

final class SetShapeTextAlignmentCommand extends FloatingItemAction
{

   private TextAnchor2 alignment;
   private TextAnchor2 previousAlignment;

   public SetShapeTextAlignmentCommand(Document document, FloatingShapeAnchor item, TextAnchor2 newAlignment)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Shape Text Alignment")));
      alignment = TextAnchor2._etat_top;
      previousAlignment = TextAnchor2._etat_top;
      alignment = newAlignment;
      // Until onChanged runs, undo would restore _etat_top.
      previousAlignment = TextAnchor2._etat_top;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      ImageFrame frameimage = ((Shape2)floatingItem.getShape()).getTextBox(true);
      previousAlignment = frameimage.alignment;
      if(frameimage != null)
      {
         frameimage.release();
      }
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setTextAnchor(previousAlignment);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.shapeProps.setTextAnchor(alignment);
      return true;
   }
}
