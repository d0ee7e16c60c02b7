/*
 * List of DualGeometry rules, read as a 32-bit header followed by count records and written back
 * the same way. validate shifts the rules one by one with a range mover.
 */
package formula;

final class RuleList extends TextNode {
  public RuleList() {
    count = 0;
    reversed = false;
    items3 = CurrencyData.newDefault();
  }

  public final @Override void onReleased() {
    CurrencyData.clearItems(items3);
    if (items3 != null) { items3.release(); items3 = null; }
  }

  public final boolean readFrom(DataReader reader) {
    int len2 = CurrencyData.readInt32(reader);

    // The low 30 bits hold the count and bit 31 holds the reversed flag, while bit 30 is ignored:
    // 0x80000002 gives 2 rules, reversed.
    count = len2 & 0x3fffffff;
    reversed = (len2 & 1 << 31) != 0;

    boolean f;
    f = true;
    for (int individial_row = 0; f && individial_row < count; individial_row++) {
      final DualGeometry row = new DualGeometry();
      f = row.read(reader);

      // Only rules that read successfully are added; the local reference is released either way.
      if (f) CurrencyData.addItem(items3, row, true);
      row.release();
    }

    return f;
  }

  public final boolean write(BinaryOutput w) {
    int len2 = 0;

    len2 |= count & 0x3fffffff;
    len2 |= reversed ? 1 << 31 : 0;

    boolean f;

    f = CurrencyData.writeInt32(w, len2);
    for (int individial_row = 0; f && individial_row < count; individial_row++)
      f = ((DualGeometry) CurrencyData.getItem(items3, individial_row)).write(w);

    return f;
  }

  public final boolean validate(CellRangeMover item, char left, char right) {
    boolean f;
    f = true;
    // Stops at the first rule that cannot be shifted and returns false.
    for (char individial_row = (char) 0; f && individial_row < count; individial_row++)
      f = ((DualGeometry) CurrencyData.getItem(items3, individial_row)).shiftBoth(item);

    return f;
  }

  private int count;
  private boolean reversed;
  public ValueList items3;
}
