/*
 * After the StubRecordOne fields, skips one int and reads a ListRecord4; the list is read only if
 * the base read succeeded, and both reads must succeed. size3 adds 4 for the int plus the list's
 * own size6.
 */
package formula;

public final class ReferenceRecord extends StubRecordOne {

  private ListRecord4 reference;

  public ReferenceRecord() {
    this.reference = null;
    this.reference = new ListRecord4();
  }

  @Override public final void onReleased() {
    if (this.reference != null) {
      this.reference.release();
      this.reference = null;
    }
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean refOk;

    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    refOk = success && this.reference.read(dataReader);
    return refOk;
  }

  @Override public final int size3() {
    return super.size3() + 4 + this.reference.size6();
  }
}
