package formula;

/**
 * Blank node created by {@link TableRow3#newBlank()}.
 */
final class TableRowEnd extends LayoutNode {
  public TableRowEnd() {
    // Marks this node as the end of a row.
    endOfRow = true;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final LayoutNode newInstance() {
    return new TableRowEnd();
  }
}
