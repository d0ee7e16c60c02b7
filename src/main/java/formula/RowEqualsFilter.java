/*
 * For each visited entry in the target row, replaces its style with the sheet's cell format at
 * that row and column; other entries are left as they are.
 */
package formula;

final class RowEqualsFilter extends EntryVisitor
{
  private SheetModel cellRef = null;
  private int targetRow = 0;

  public RowEqualsFilter(SheetModel _cr, int row)
  {
    this.cellRef = _cr;
    this.targetRow = row;
  }

  @Override
  public final void visit(long key, DocumentLayoutHelper baseValue)
  {
    int col = (int)(key & 0xFFFF);
    int row = (int)(key >> 16);
    if (row == targetRow)
    {
      CellFormatResolver entry = (CellFormatResolver) baseValue;
      entry.setStyle(this.cellRef.getCellFormatAt(row, col));
    }
  }
}
