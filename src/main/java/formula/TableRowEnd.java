package formula;

/**
 * Blank node created by {@link TableRow3#newBlank()}.
 */
final class TableRowEnd extends LayoutNode {
  public TableRowEnd() {
    // Pinned like the other blank nodes, so a paste merges its children into an existing row.
    pinned = true;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final LayoutNode newInstance() {
    return new TableRowEnd();
  }
}
