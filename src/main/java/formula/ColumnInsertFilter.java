/*
 * Rebuilds a cell-keyed map after columns are inserted: entries before the start column keep their
 * key, and every other entry moves right by the count.
 */
package formula;

final class ColumnInsertFilter extends PositionFilter
{
  private int columnStart = 0;
  private int columnCount = 0;

  public ColumnInsertFilter(LongKeyedMap _m, int col, int count)
  {
    super(_m);

    this.columnStart = col;
    this.columnCount = count;
  }

  @Override
  public final void visit(long key, DocumentLayoutHelper baseValue)
  {
    CellFormatResolver entry = (CellFormatResolver) baseValue;
    int col = (int)(key & 0xFFFF);
    int row = (int)(key >> 16);
    if (col < columnStart)
    {
      forward(col, row, entry);
    }
    else
    {
      // For example, with start 2 and count 3, column 2 becomes 5 and column 1 stays.
      col += columnCount;
      forward(col, row, entry);
    }
  }
}
