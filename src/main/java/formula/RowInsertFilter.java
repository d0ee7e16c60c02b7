/*
 * Rebuilds a cell-keyed map after rows are inserted: entries above the start row keep their key,
 * and the rest move down by the count through forward.
 */
package formula;

final class RowInsertFilter extends PositionFilter
{
  private int rowStart = 0;
  private int rowCount = 0;

  public RowInsertFilter(LongKeyedMap _m, int row, int count)
  {
    super(_m);

    this.rowStart = row;
    this.rowCount = count;
  }

  @Override
  public final void visit(long key, DocumentLayoutHelper baseValue)
  {
    CellFormatResolver entry = (CellFormatResolver) baseValue;
    int col = (int)(key & 0xFFFF);
    int row = (int)(key >> 16);
    if (row < rowStart)
    {
      forward(col, row, entry);
    }
    else
    {
      // For example, with start 10 and count 2, row 10 becomes 12 and row 9 stays.
      row += rowCount;
      forward(col, row, entry);
    }
  }
}
