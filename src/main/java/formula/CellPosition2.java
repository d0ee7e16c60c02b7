/*
 * Immutable event giving a navigation action and a cell position. The constructor takes the column
 * before the row, and toString prints Col then Row.
 */
package formula;

public class CellPosition2 extends ObjectHolder
{
  public final int row;
  public final int col;

  public CellPosition2(NavigationAction kind, int col, int row)
  {
    super(kind);
    this.col = col;
    this.row = row;
  }
  public String toString()
  {
    StringBuilder sb = describe();

    sb.append("::Col=").append(col).append("::Row=").append(row);
    return sb.toString();
  }

}
