/*
 * Snapshots one table row and either rebuilds it or removes it. onChanged copies the row at
 * rowIndex and extracts each cell's contents into cellRanges. execute inserts a new row at
 * rowIndex and restores each cell's format, span, width state and contents from the snapshot, then
 * replaces the row's content with the copy. undo takes a fresh snapshot and removes the row. Both
 * execute and undo depend on a snapshot from onChanged.
 */
package formula;

final class DeleteRowAction extends SingleChildCommand
{
  private int rowIndex = 0;
  private TableRow3 rowsCopy = null;
  /**
   * One fragment list per cell, stored at the same index as its cell, so execute can fetch
   * contents by cell index.
   */
  private ValueList cellRanges = null;

  public DeleteRowAction(Document parent, DayProfile table, int row)
  {
    super(parent, table, ArrayUtils.convert(new StringValue("Delete Row")));
    this.rowIndex = row;
    this.rowsCopy = null;
    this.cellRanges = null;
  }
 
  @Override
  public final void onReleased()
  {
    if (this.rowsCopy != null)
    {
      this.rowsCopy.release();
      this.rowsCopy = null;
    }
    CurrencyData.clearItems(this.cellRanges);
    if (this.cellRanges != null)
    {
      this.cellRanges.release();
      this.cellRanges = null;
    }
  }
  
  @Override
  public final void onChanged()
  {
    // The earlier snapshot is released first, so repeated calls hold only the latest one.
    if (this.rowsCopy != null)
    {
      this.rowsCopy.release();
      this.rowsCopy = null;
    }
    CurrencyData.clearItems(this.cellRanges);
    if (this.cellRanges != null)
    {
      this.cellRanges.release();
      this.cellRanges = null;
    }
    // Make a copy of the row
    TableRow3 sourceRow = (TableRow3)this.child.getRow(this.rowIndex);
    this.rowsCopy = (TableRow3)sourceRow.copyWith((ShapeOptions2)null);
    int k, n = this.rowsCopy.getChildCount();
    this.cellRanges = CurrencyData.newDefault();
    for (k = 0; k < n; k += 1)
    {
      Column cell = (Column)sourceRow.getChild(k);
      TextCursor start = cell.newCursor(0, false);
      // The end cursor is moved extent minus one from the cell start; a cell with extent 6 gives
      // an end 5 positions after start.
      TextCursor end = start.moveWithFormat(cell.getExtent() - 1, TriBool._invalid_bool);
      // Extract the cell's fragments and keep them for restoring.
      ValueList list = CurrencyData.newDefault();
      this.context2.store.extractRange(start, end, list, null);
      CurrencyData.listAppend(this.cellRanges, (DocumentLayoutHelper)list, false);
      if (start != null)
        start.release();
      if (end != null)
        end.release();    
    }
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    int j, n = this.rowsCopy.getChildCount();
    // The new row gets as many cells as the copy, so the index j lines up across row, copy and
    // cellRanges.
    TableRow3 row = this.child.addRow(this.rowIndex, n);
    // Restore the cells individually
    for (j = 0; j < n; j += 1)
    {
      Column cell = (Column)row.getChild(j);
      Column last = (Column)this.rowsCopy.getChild(j);
      // Put back the original property set
      cell.setFormatData(last.getCellFormat(), true);
      cell.changeLevel(last.span);

      // Width state is restored only for cells that had autoWidth set; other cells keep the width
      // addRow gave them.
      if (last.autoWidth)
      {      
        cell.setWidthState(true, last.customWidth, last.widthTwips, last.widthInches);
      }
      
      // Restore the contents of the cell.
      TextCursor cursor = cell.newCursor(0, false);
      ValueList list = (ValueList)(CurrencyData.listGet(this.cellRanges, j));
      this.context2.store.pasteFragment(cursor, list);
      if (cursor != null)
        cursor.release();
    }
    
    // This runs after every cell has been restored, so it works on the filled row.
    row.replaceContent(this.rowsCopy);

    if (record != null)
    {
      int e = row.getExtent();
      record.setHeader(new TextRange(row, 0, e));
    }

    return true;

  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {

    this.onChanged();
    // Remove the row at the specified index from the profile.
    this.child.removeRowAt(this.rowIndex);

    if (record != null)
    {
      int e = this.child.getChildCount();
      // Example: removing index 2 from three rows leaves 2 rows, so the caret goes to the end of
      // the table; removing index 0 puts it at the start of the new first row.
      if (this.rowIndex < e)
      {
        TableRow3 row = (TableRow3)this.child.getRow(this.rowIndex);
        record.setHeader(new TextRange(row, 0, 0));
      }
      else
      {
        int i = this.child.getExtent();
        record.setHeader(new TextRange(this.child, i, i));
      }
    }


    return true;

  }

}
