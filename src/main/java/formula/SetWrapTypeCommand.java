/*
 * Sets a floating shape's text wrap type as an undoable command. onChanged reads the current
 * wrapType field, and execute and undo pass the new or captured type to applyWrapType. Until
 * onChanged runs, undo would restore _wt_none.
 */
package formula;

final class SetWrapTypeCommand extends FloatingItemAction
{

   private TextWrapType newWrapType;
   private TextWrapType previousWrapType;

   public SetWrapTypeCommand(Document document, FloatingShapeAnchor item, TextWrapType wrapType)
   {
      super(document, item, ArrayUtils.convert(new StringValue("Set Wrap Type")));
      newWrapType = TextWrapType._wt_none;
      previousWrapType = TextWrapType._wt_none;
      newWrapType = wrapType;
      previousWrapType = TextWrapType._wt_none;
   }

   @Override
   public final void onReleased()
   {
   }

   @Override
   public final void onChanged()
   {
      previousWrapType = floatingItem.wrapType;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      floatingItem.applyWrapType(previousWrapType);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      floatingItem.applyWrapType(newWrapType);
      return true;
   }
}
