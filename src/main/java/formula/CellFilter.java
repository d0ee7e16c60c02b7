/*
 * Reads and writes a filter range record followed by a 32-bit column index, in that order;
 * applyVisitor passes the visitor to the range only.
 */
package formula;

final class CellFilter extends TextNode {

  private RangeRecord filter = new RangeRecord();
  private int         columnIndex = 0;


  public CellFilter() {
  } // CellFilter

  
  //-- Implementation TextNode ------------------------------------------------

  @Override
  public final void onReleased() {
    filter = null;
  } // onReleased


  @Override
  public final boolean readFrom(CharCode tag, DataReader rdr, int tagLen) {
    // The column index is read only if the range read succeeded, so a failed range read leaves it
    // unchanged.
    boolean ok = filter.readFrom(rdr) ? true : false;
    if (ok) {
      columnIndex = CurrencyData.readInt32(rdr);
    }
    return ok;
  } // readFrom


  @Override
  public final int getLength(CharCode tag) {
    // The byte length of the range plus 4 for the 32-bit column index.
    return filter.getByteLength()+4;
  } // getLength


  @Override
  public final boolean writeTo(CharCode tag, BinaryOutput wrt) {
    return (filter.writeTo(wrt)?true:false) && CurrencyData.writeInt32(wrt, columnIndex);
  } // writeTo


  @Override
  public final boolean applyVisitor(CellRangeMover mover) {
    return filter.applyVisitor(mover);

  } // applyVisitor


} // class CellFilter
