package formula;

/**
 * Undo record of LayoutNode.setExpanded: execute takes the node back to the state it showed before
 * (expanded or collapsed), undo applies the new state again. The node is neither retained nor
 * released here, as DeleteTabStopAction keeps its paragraph.
 */
final class SetExpandedCommand extends BaseCommand
{
  private LayoutNode node = null;
  private boolean expand = false;
  private boolean wasExpanded = false;

  public SetExpandedCommand(Document document, LayoutNode node, boolean expand)
  {
    super(document, ArrayUtils.convert(new StringValue(expand ? "Expand" : "Collapse")));
    this.node = node;
    this.expand = expand;
    // Taken before the change is applied.
    this.wasExpanded = node.isExpanded();
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    this.node.applyExpanded(this.wasExpanded);
    return true;
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    this.node.applyExpanded(this.expand);
    return true;
  }
}
