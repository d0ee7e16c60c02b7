/*
 * Reads one int value after the SizedRecord fields and skips two more ints; there is nothing to
 * release, and size3 is not overridden, so sizing comes from SizedRecord.
 */
package formula;

public final class TimeRecord extends SizedRecord {

  private int value;

  public TimeRecord() {
    this.value = 0;
    this.value = 0;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final boolean read(final DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    this.value = CurrencyData.readInt32(dataReader);
    CurrencyData.readInt32(dataReader);
    CurrencyData.readInt32(dataReader);
    return success;
  }
}
