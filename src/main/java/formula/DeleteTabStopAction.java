/*
 * Adds and removes one tab stop on a paragraph's list format. execute inserts a stop with the held
 * position, alignment and leader; undo removes the stop at that position.
 */
package formula;

final class DeleteTabStopAction extends BaseCommand
{
  private Paragraph owner = null;
  private TabStop tabStop = null;


  public DeleteTabStopAction(Document parent, Paragraph owner, TabStop tabStop)
  {
    super(parent, ArrayUtils.convert(new StringValue("Delete Tab Stop")));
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
    // Put the tab stop back
    this.owner.getListFormat().ensureTabs().insertTabStop(this.tabStop.position, this.tabStop.alignment, this.tabStop.leader);
    return true;
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    // Remove the tab stop at its position
    TabStops stops = this.owner.getListFormat().ensureTabs();
    // The stop to remove is located by position alone, so any stop at that position is the one
    // removed.
    stops.removeTabStopAt(stops.indexOfTabStop(this.tabStop.position));
    return true;
  }

}
