/*
 * Visitor that clears the cache of every CellFormatResolver entry it visits.
 */
package formula;

final class FinishFilter extends EntryVisitor
{
  public FinishFilter()
  {
  }

  @Override
  public final void visit(long key, DocumentLayoutHelper baseValue)
  {
    CellFormatResolver entry = (CellFormatResolver) baseValue;
    entry.clearCache();
  }
}
