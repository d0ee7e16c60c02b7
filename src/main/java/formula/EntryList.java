/*
 * Holds a count and a list of BentConnector rows. The list can be loaded from a byte array at a
 * shared cursor or from a reader, and written back as the count followed by each row. A range
 * mover can prune rows it rejects, and count is kept equal to the list size.
 */
package formula;

final class EntryList extends TextNode {
  public EntryList() {
    count = 0;
    entries = CurrencyData.newDefault();
  }

  public final @Override void onReleased() {
    CurrencyData.clearItems(entries);
    if (entries != null) { entries.release(); entries = null; }
  }

  public boolean readFromBytes(byte[] d, /* inout */ IntHolder2 i) {
    // The count is a little-endian 16-bit value, so the bytes 0x03, 0x01 give 3 + 256 = 259.
    count = (char) (((d[i.value] & 0xFF) +
                    ((d[i.value + 1] & 0xFF) << 8)));

    // Advances the shared cursor past the count, so the rows continue reading from there.
    i.value += 2;

    boolean f;
    f = true;
    for (char individial_row = (char) 0; individial_row < count; individial_row++) {
      final BentConnector row = new BentConnector();

      // After the first failure f stays false: later rows are still created and added, but they
      // are not read.
      f = f && row.writeBytes(d, /* inout */ i);
      CurrencyData.addItem(entries, row, false);
    }

    return f;
  }

  public boolean readFrom(DataReader reader) {
    count = CurrencyData.readChar(reader);

    boolean f;
    f = true;
    for (char individial_row = (char) 0; individial_row < count; individial_row++) {
      final BentConnector row = new BentConnector();
      f = f && row.read(reader);

      CurrencyData.addItem(entries, row, false);
    }

    return f;
  }

  public boolean write(BinaryOutput w) {
    boolean f;

    f = CurrencyData.writeChar(w, count);
    // Writing stops at the first row that fails.
    for (char individial_row = (char) 0; f && individial_row < count; individial_row++) {
      f = ((BentConnector) CurrencyData.getItem(entries, individial_row)).write(w);
    }

    return f;
  }

  public boolean pruneInvalid(final CellRangeMover item) {
    boolean res = false;
    // Walks from the last entry down, so removing index k does not shift the entries still to be
    // visited.
    for (short k = (short) (count - 1); k >= 0; k--) {
      res = ((BentConnector) CurrencyData.getItem(entries, k)).applyVisitor(item);
      if (!res) {
        CurrencyData.removeItem(entries, k, true);
        count--;
      }
    }

    // Reports whether any entries remain; res reflects only the most recent visitor call.
    return count > 0;
  }

  private char count;
  private ValueList entries;
}
