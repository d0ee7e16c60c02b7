/*
 * Reads an index int and a PaletteRecord2 after the StubRecordOne fields; the result is true only
 * if both the base read and the palette read succeed. size3 adds 4 for the index and a fixed 12
 * for the link target.
 */
package formula;

public final class LinkRecord extends StubRecordOne {

  public int index;
  public PaletteRecord2 linkTarget;

  public LinkRecord() {
    this.index = 0;
    this.linkTarget = null;
    this.index = 0;
    this.linkTarget = new PaletteRecord2();
  }

  @Override public final void onReleased() {
    if (this.linkTarget != null) {
      this.linkTarget.release();
      this.linkTarget = null;
    }
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    // The index is read whatever the base result.
    this.index = CurrencyData.readInt32(dataReader);
    // Short-circuit: linkTarget is left unread when the base read fails.
    success = success && this.linkTarget.read(dataReader);
    return success;
  }

  @Override public final int size3() {
    int size = super.size3() + 4;
    PaletteRecord2 current = this.linkTarget;
    // the link target always takes 12 bytes
    return size + 12;
  }
}
