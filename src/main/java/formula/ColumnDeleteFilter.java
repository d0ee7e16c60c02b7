/*
 * Rebuilds a cell-keyed map after columns are deleted. Entries left of the range are forwarded
 * unchanged, entries inside it are dropped, and entries past it move left by the count.
 */
package formula;

final class ColumnDeleteFilter extends PositionFilter
{
  private int columnStart = 0;
  private int columnCount = 0;

  public ColumnDeleteFilter(LongKeyedMap _m, int col, int count)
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
    else if (col >= columnStart + columnCount)
    {
      // For example, with start 3 and count 2, columns 3 and 4 are dropped and column 5 becomes 3.
      col -= columnCount;
      forward(col, row, entry);
    }
  }
}
