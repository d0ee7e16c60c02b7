package formula;

/**
 * Undo of a table column's width (its segment fraction): the width before the change is kept
 * when the command is recorded, and each undo or redo swaps it with the width the column has.
 */
final class SetSegmentFractionCommand extends SingleChildCommand
{
  private int column = 0;
  private double fraction = 0.0;

  public SetSegmentFractionCommand(Document parent, DayProfile table, int index)
  {
    super(parent, table, ArrayUtils.convert(new StringValue("Column Width")));
    this.column = index;
  }

  @Override
  public final void onChanged()
  {
    this.fraction = this.child.getSegmentFraction(this.column, true);
  }

  private boolean swap()
  {
    double current = this.child.getSegmentFraction(this.column, true);
    this.child.setSegmentFraction(this.column, this.fraction);
    this.fraction = current;
    return true;
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    return swap();
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    return swap();
  }
}
