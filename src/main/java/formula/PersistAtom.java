package formula;

public class PersistAtom extends FixedAtom {
  @Override
  public void onReleased() {
  }

  public static PersistAtom readRecord(DataReader source) {
    PersistAtom node = null;
    // Peek the record id, then rewind so the chosen record reads from the start
    int id = CurrencyData.readInt32(source);
    source.seek(0L);
    // Any other id falls back to FlagsRecord4.
    if (id == -1698247209) {
      node = new TextHolderRecord();
    } else {
      node = new FlagsRecord4();
    }
    // A record that fails to read is released and null is returned instead.
    if (!node.readFrom(source)) {
      node.release();
      node = null;
    }
    return node;
  }
}
