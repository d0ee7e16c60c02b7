package formula;

/**
 * Undo record of TabStops.addTabStopWithUndo, the counterpart of DeleteTabStopAction: execute
 * takes the added stop out again, undo puts it back. owner is neither retained nor released here;
 * tabStop is a copy, released in onReleased.
 */
final class AddTabStopCommand extends BaseCommand
{
  private Paragraph owner = null;
  private TabStop tabStop = null;

  public AddTabStopCommand(Document parent, Paragraph owner, TabStop tabStop)
  {
    super(parent, ArrayUtils.convert(new StringValue("Add Tab Stop")));
    this.owner = owner;
    this.tabStop = tabStop.copy();
  }

  @Override
  public final void onReleased()
  {
    if (this.tabStop != null)
    {
      this.tabStop.release();
      this.tabStop = null;
    }
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    // The stop is found by its position, as DeleteTabStopAction does.
    TabStops stops = this.owner.getListFormat().ensureTabs();
    stops.removeTabStopAt(stops.indexOfTabStop(this.tabStop.position));
    return true;
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    this.owner.getListFormat().ensureTabs().insertTabStop(this.tabStop.position, this.tabStop.alignment, this.tabStop.leader);
    return true;
  }
}
