package formula;

class PositionFilter extends EntryVisitor
{
  private LongKeyedMap target = null;

  public PositionFilter(LongKeyedMap _m)
  {
    this.target = _m;
  }

  /**
   * Stores the entry in the target map under the re-encoded position.
   */
  public final void forward(int col, int row, CellFormatResolver entry)
  {
    // row in the upper bits, column in the lower 16 bits
    long key = (long)row << 16 | col;
    target.put(key, entry);
  }
}
