package formula;

/**
 * An undoable edit of one table cell column. Keeps its own retain on the column, released in
 * onReleased, and follows the column when an undo step puts a new node in its place (the same
 * relink pattern as ShapeHolderAction and SingleChildCommand).
 */
class ElementUpdateCommand extends BaseCommand
{
   public Column element;

   public ElementUpdateCommand(Document document, Column column, StringValue name)
   {
      super(document, name);
      element = column != null ? (Column)column.retain() : null;
   }

   @Override
   public void onReleased()
   {
      if (element != null)
      {
         element.release();
         element = null;
      }
   }

   @Override
   public final void onChildChanged(int serial, int newSerial, DocumentLayoutHelper replacement, boolean flag)
   {
      if (element != null && serial == element.serial)
      {
         element.release();
         element = replacement != null ? (Column)replacement.retain() : null;
      }
      else if (element != null)
      {
         element.replaceView(serial, newSerial, replacement, flag);
      }
   }
}
