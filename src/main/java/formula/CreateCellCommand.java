package formula;

/**
 * Undo of a cell inserted into a row: undo takes the cell at its column out again, redo inserts a
 * new one there.
 */
final class CreateCellCommand extends ShapeHolderAction
{

   private int gridColumn;

   public CreateCellCommand(Document document, TableRow3 row, int column)
   {
      super(document, row, ArrayUtils.convert(new StringValue("Insert Cell")));
      gridColumn = column;
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      if (gridColumn < target.getChildCount())
      {
         target.removeCellAt(gridColumn);
      }
      if (record != null)
      {
         record.setHeader(new TextRange(target, 0, 0));
      }
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      Column cell = target.addCellAt(gridColumn);
      if (record != null)
      {
         record.setHeader(new TextRange(cell, 0, 0));
      }
      return true;
   }
}
