/*
 * After the StubRecordOne fields, skips one int and reads a StringRecord3; size3 adds 4 for that
 * int plus the string's own size10.
 */
package formula;

public final class ExtensionRecord extends StubRecordOne {

  private StringRecord3 extension;

  public ExtensionRecord() {
    this.extension = null;
    this.extension = new StringRecord3();
  }

  @Override public final void onReleased() {
    if (this.extension != null) {
      this.extension.release();
      this.extension = null;
    }
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    // Short-circuit: the string is not read when the base read failed, and the result is true only
    // if both reads succeed.
    return success && this.extension.read(dataReader);
  }

  @Override public final int size3() {
    return super.size3() + 4 + this.extension.size10();
  }
}
