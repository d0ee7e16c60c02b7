/*
 * Picks the body reader from the header's instance value: zero gives a raw data atom, and any
 * other value gives a sized atom whose body starts with a 4-byte integer.
 */
package formula;

final class DataRecordSelector extends ChainAtom {
  public DataRecordSelector() { }

  @Override
  public final boolean selectChild(ByteArraySource source, DrawingState state) {
    if (style.instance == (char)0) {
      this.child = new RawDataAtom();
    } else {
      this.child = new SizedDataAtom();
    }

    return true;
  }
}
