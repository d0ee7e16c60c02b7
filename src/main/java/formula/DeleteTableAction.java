/*
 * Snapshots a table and either rebuilds it or removes it. onChanged copies the table and records a
 * top-level cursor at it, together with the cell count of its first row and its row count. execute
 * inserts a new table there, holds it as child, and links it to the snapshot. undo takes a fresh
 * snapshot and removes the table.
 */
package formula;

final class DeleteTableAction extends SingleChildCommand
{
  private DayProfile table = null;
  private TextCursor tableRange = null;
  private int cellCount = 0;
  private int tableEnd = 0;

  public DeleteTableAction(Document parent, DayProfile table)
  {
    super(parent, table, ArrayUtils.convert(new StringValue("Delete Table")));
    this.tableRange = null;
    this.cellCount = 0;
    this.tableEnd = 0;
    // The constructor's table goes to the base class as child; this field holds only the snapshot
    // made by onChanged.
    this.table = null;
  }

  @Override
  public final void onReleased()
  {
    if (this.table != null)
    {
      this.table.release();
      this.table = null;
    }
    if (this.tableRange != null)
    {
      this.tableRange.release();
      this.tableRange = null;
    }
  }

  @Override
  public final void onChanged()
  {
    if (this.table != null)
    {
      this.table.release();
      this.table = null;
    }
    if (this.tableRange != null)
    {
      this.tableRange.release();
      this.tableRange = null;
    }
    // Make a copy of the table
    this.table = (DayProfile)(this.child.copyWith((ShapeOptions2)null));

    // Calculate the range covering the table.
    this.tableRange = this.child.newCursor(0, false);
    // The cursor's column is set to the table depth minus one before it is lifted to the top node.
    int n = this.child.getDepth() - 1;
    this.tableRange.setColumn(n);
    this.tableRange.moveToTopNode();
    TableRow3 firstRow = (TableRow3)this.child.getRow(0);
    // A table without rows gives a cell count of 0.
    this.cellCount = firstRow != null ? firstRow.getChildCount() : 0;
    this.tableEnd = this.child.getChildCount();
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    this.tableRange.releaseCaches();
    // The restored table replaces child, so later snapshots, undo and linkTable all act on it.
    DayProfile restored = this.context2.store.insertNode(this.tableRange, this.cellCount, this.tableEnd);
    if (this.child != null)
    {
      this.child.release();
      this.child = null;
    }
    this.child = (DayProfile)(restored != null ? restored.retain() : null);
    this.child.linkTable(this.table, false);

    if (record != null)
    {
      int e = restored.getExtent();
      record.setHeader(new TextRange(restored, 0, e));
    }

    return true;

  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    // A fresh snapshot is taken first, so the next execute rebuilds the table as it is at removal.
    this.onChanged();
    this.context2.store.removeNode(this.child);

    return true;

  }

}
