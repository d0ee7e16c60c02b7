/*
 * Rebuilds a cell-keyed map after rows are deleted. Rows above the range keep their key, rows
 * inside it are dropped, and later rows move up by the count.
 */
package formula;

final class RowDeleteFilter extends PositionFilter
{
  private int rowStart = 0;
  private int rowCount = 0;

  public RowDeleteFilter(LongKeyedMap _m, int row, int count)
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
    else if (row >= rowStart + rowCount)
    {
      // For example, with start 4 and count 2, rows 4 and 5 vanish and row 6 becomes 4.
      row -= rowCount;
      forward(col, row, entry);
    }
  }
}
