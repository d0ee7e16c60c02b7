/*
 * Consumes one int after the StubRecordTwo fields without storing it, and size3 counts those 4
 * bytes so that read and size agree.
 */
package formula;

public final class ReservedRecord extends StubRecordTwo {

  @Override public final void onReleased() {
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    return success;
  }

  @Override public final int size3() {
    return super.size3() + 4;
  }
}
