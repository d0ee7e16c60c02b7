package formula;

/**
 * Undo of a cell deleted from a row. Before the deletion the cell's format, span and width and
 * its content are kept; undo puts a cell with them back at its column, redo deletes it again.
 */
final class DeleteCellCommand extends ShapeHolderAction
{

   private int gridColumn;
   private ParagraphStyle format = null;
   private int span = 1;
   private boolean autoWidth;
   private boolean customWidth;
   private int widthTwips;
   private double widthInches;
   private ValueList content = null;

   public DeleteCellCommand(Document document, TableRow3 row, int column)
   {
      super(document, row, ArrayUtils.convert(new StringValue("Delete Cell")));
      gridColumn = column;
   }

   @Override
   public final void onReleased()
   {
      super.onReleased();
      dropCopy();
   }

   private void dropCopy()
   {
      if (format != null)
      {
         format.release();
         format = null;
      }
      CurrencyData.clearItems(content);
      if (content != null)
      {
         content.release();
         content = null;
      }
   }

   @Override
   public final void onChanged()
   {
      dropCopy();
      Column cell = (Column)target.getChild(gridColumn);
      ParagraphStyle cellFormat = cell.getCellFormat();
      format = cellFormat != null ? (ParagraphStyle)cellFormat.retain() : null;
      span = cell.span;
      autoWidth = cell.autoWidth;
      customWidth = cell.customWidth;
      widthTwips = cell.widthTwips;
      widthInches = cell.widthInches;
      TextCursor start = cell.newCursor(0, false);
      // The cell's end mark (its last position) stays with the cell.
      TextCursor end = start.moveWithFormat(cell.getExtent() - 1, TriBool._invalid_bool);
      content = CurrencyData.newDefault();
      context2.store.extractRange(start, end, content, null);
      if (start != null)
         start.release();
      if (end != null)
         end.release();
   }

   @Override
   public final boolean undo(TextDocumentRecord record)
   {
      Column cell = target.addCellAt(gridColumn);
      if (format != null)
      {
         cell.setFormatData(format, true);
      }
      cell.changeLevel(span);
      cell.setWidthState(autoWidth, customWidth, widthTwips, widthInches);
      TextCursor cursor = cell.newCursor(0, false);
      context2.store.pasteFragment(cursor, content);
      if (cursor != null)
         cursor.release();
      if (record != null)
      {
         record.setHeader(new TextRange(cell, 0, 0));
      }
      return true;
   }

   @Override
   public final boolean execute(TextDocumentRecord record)
   {
      target.removeCellAt(gridColumn);
      if (record != null)
      {
         record.setHeader(new TextRange(target, 0, 0));
      }
      return true;
   }
}
