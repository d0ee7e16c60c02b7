/*
 * Describes a cell position on a sheet: an anchor row and column, an optional row and column span
 * that gives the end coordinates, and an optional offset recorded by setOffset. Both constructors
 * start with no offset, and the shorter one gives zero spans.
 */
package formula;

public final class CellReference extends DocumentLayoutHelper
{
  public CellReference(SheetModel sheet, int row, int column) {
    this.sheet = null;
    this.column = 0;
    this.row = 0;
    this.hasOffset = false;
    this.offsetRow = 0;
    this.offsetColumn = 0;
    this.columnSpan = 0;
    this.rowSpan = 0;
    this.sheet = sheet;
    this.column = column;
    this.row = row;
    hasOffset = false;
    offsetRow = 0;
    offsetColumn = 0;
    rowSpan = 0;
    columnSpan = 0;
  }
  
  public CellReference(SheetModel sheet, int row, int column, int rowSpan, int columnSpan) {
    this.sheet = null;
    this.column = 0;
    this.row = 0;
    this.hasOffset = false;
    this.offsetRow = 0;
    this.offsetColumn = 0;
    this.columnSpan = 0;
    this.rowSpan = 0;
    this.sheet = sheet;
    this.column = column;
    this.row = row;
    hasOffset = false;
    offsetRow = 0;
    offsetColumn = 0;
    this.rowSpan = rowSpan;
    this.columnSpan = columnSpan;
  }
  
  @Override
  public final void onReleased() {}
  
  /**
   * Moves the anchor only; spans and any offset stay as they were, so the end coordinates move
   * with it.
   */
  public final void setPosition(int row, int column) {
    this.column = column;
    this.row = row;
  }
  
  /**
   * Adds the span to the anchor: row 4 with rowSpan 2 gives 6, and a zero span returns the anchor
   * row itself.
   */
  public final int getEndRow() {
    return row + rowSpan;
  }
  
  public final int getEndColumn() {
    return column + columnSpan;
  }
  
  /**
   * Sets hasOffset to true, and no method here sets it back to false.
   */
  public final void setOffset(int row, int column) {
    hasOffset = true;
    offsetRow = row;
    offsetColumn = column;
  }
  
  public SheetModel sheet;
  public int column;
  public int row;
  public boolean hasOffset;
  public int offsetRow;
  public int offsetColumn;
  private int columnSpan;
  private int rowSpan;
}
