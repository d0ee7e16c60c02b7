/*
 * After the StubRecordOne fields, reads a target index and a SubRecord; the sub-record is read
 * only if the base read succeeded, and both reads must succeed. size3 adds 4 for the index.
 */
package formula;

public final class TargetRecord extends StubRecordOne {

  public int targetIndex;
  public SubRecord target;

  public TargetRecord() {
    this.targetIndex = 0;
    this.target = null;
    this.targetIndex = 0;
    this.target = new SubRecord();
  }

  @Override public final void onReleased() {
    if (this.target != null) {
      this.target.release();
      this.target = null;
    }
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean subOk;

    success = super.read(dataReader);
    // The index is read whatever the base result.
    this.targetIndex = CurrencyData.readInt32(dataReader);
    subOk = success && this.target.read(dataReader);
    return subOk;
  }

  @Override public final int size3() {
    int size = super.size3() + 4;
    SubRecord current = this.target;
    // the target always takes 16 bytes
    return size + 16;
  }
}
