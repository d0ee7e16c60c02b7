package formula;

/**
 * Undo of a deleted comment: its range, text and author are kept; undo makes the comment again
 * (under the same author) and follows the new one, redo deletes it again.
 */
final class DeleteCommentCommand extends CommentCommandBase
{
   private TextRange range = null;
   private StringValue text = null;
   private int author = 0;

   public DeleteCommentCommand(Document document, ShapeRecord4 comment)
   {
      super(document, ArrayUtils.convert(new StringValue("Delete Comment")));
      setTarget(comment);
      range = comment.getArea();
      text = comment.getRun(Integer.MAX_VALUE);
      author = comment.index;
   }

   @Override
   public final void onReleased()
   {
      setTarget(null);
      if (range != null)
      {
         range.release();
         range = null;
      }
      if (text != null)
      {
         text.release();
         text = null;
      }
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      // The author is selected only while the comment is made; the user's selection is kept.
      int selected = getSelectionIndex();
      setSelectionIndex(author);
      setTarget(context2.store.createElement(range, text));
      setSelectionIndex(selected);
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      context2.store.removeElement(target);
      setTarget(null);
      return true;
   }
}
