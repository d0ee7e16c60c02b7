/*
 * Adds one int count after the StubRecordTwo fields; it is read even when the base read fails, and
 * size3 adds its 4 bytes.
 */
package formula;

public final class CountRecord extends StubRecordTwo {

  public int count;

  public CountRecord() {
    this.count = 0;
    this.count = 0;
  }

  @Override public final void onReleased() {
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    this.count = CurrencyData.readInt32(dataReader);
    return success;
  }

  @Override public final int size3() {
    return super.size3() + 4;
  }
}
