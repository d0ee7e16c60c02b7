package formula;

/**
 * Passes a table's total width to the document's record store (Document.selection), for a table
 * whose column widths the store keeps (the table has no segments of its own).
 */
final class RowUpdater
{
  private RowUpdater()
  {
  }

  /** The table is named to the store by its view origin and depth, as for its expansion. */
  static void applyFraction(DayProfile table, double fraction)
  {
    table.getHost().selection.applyTableWidth(table.getOrigin(), table.getDepth(), fraction);
  }
}
