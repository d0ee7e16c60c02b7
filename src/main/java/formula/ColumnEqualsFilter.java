/*
 * Visits map entries and, for each entry in the target column, resets its style to the sheet's
 * cell format at that row and column.
 */
package formula;

final class ColumnEqualsFilter extends EntryVisitor
{
  private SheetModel cellRef = null;
  private int targetColumn = 0;

  public ColumnEqualsFilter(SheetModel _cr, int col)
  {
    this.cellRef = _cr;
    this.targetColumn = col;
  }

  @Override
  public final void visit(long key, DocumentLayoutHelper baseValue)
  {
    // The low 16 key bits hold the column and the bits above them hold the row, matching
    // PositionFilter.forward.
    int col = (int)(key & 0xFFFF);
    int row = (int)(key >> 16);
    if (col == targetColumn)
    {
      CellFormatResolver entry = (CellFormatResolver) baseValue;
      entry.setStyle(this.cellRef.getCellFormatAt(row, col));
    }
  }
}
