package formula;

/**
 * An undoable comment edit. target is the comment element it made or will remove, retained; the
 * selection index is the host's current author index, so a comment made again on undo or redo
 * keeps its author.
 */
class CommentCommandBase extends BaseCommand
{
   public ShapeRecord4 target;

   public CommentCommandBase(Document document, StringValue name)
   {
      super(document, name);
   }

   public final void setTarget(ShapeRecord4 value)
   {
      if (target != value)
      {
         if (target != null)
            target.release();
         target = value != null ? (ShapeRecord4)value.retain() : null;
      }
   }

   public final int getSelectionIndex()
   {
      ShapeGroup model = getEditorModel();
      return model != null ? model.getIndex() : 0;
   }

   public final void setSelectionIndex(int index)
   {
      ShapeGroup model = getEditorModel();
      if (model != null)
         model.setIndex(index);
   }
}
