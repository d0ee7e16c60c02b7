package formula;

/**
 * Undo of a row inserted into a table: undo takes the row at the index out again, redo inserts it
 * anew (a copy of the row above, as DayProfile.insertRowAt makes it).
 */
final class CreateRowCommand extends SingleChildCommand
{
  private int rowIndex = 0;
  // Whether the row stands in the table (after the insert and after a redo).
  private boolean present = true;

  public CreateRowCommand(Document parent, DayProfile table, int row)
  {
    super(parent, table, ArrayUtils.convert(new StringValue("Insert Row")));
    this.rowIndex = row;
  }

  // Each call turns the insert around: a present row is removed, a removed one inserted again.
  private boolean toggle(TextDocumentRecord record)
  {
    if (this.present)
    {
      this.child.removeRowAt(this.rowIndex);
    }
    else
    {
      this.child.copyRowAt(this.rowIndex);
    }
    this.present = !this.present;
    if (record != null)
    {
      int e = this.child.getChildCount();
      if (this.rowIndex < e)
        record.setHeader(new TextRange(this.child.getRow(this.rowIndex), 0, 0));
      else
        record.setHeader(new TextRange(this.child, this.child.getExtent(), this.child.getExtent()));
    }
    return true;
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    return toggle(record);
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    return toggle(record);
  }
}
