/*
 * Reads the ExtendedRecord3 fields and then a length-prefixed byte payload; size3 adds 4 plus the
 * payload length.
 */
package formula;

public final class ExtDataRecord extends ExtendedRecord3 {

  private int length3;
  private byte[] payload;

  public ExtDataRecord() {
    this.length3 = 0;
    this.payload = null;
  }

  @Override public final void onReleased() {
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    this.length3 = CurrencyData.readInt32(dataReader);
    // A negative length is reset to 0 and the read fails before any array is allocated, so size3
    // then counts only the 4-byte length field.
    if (this.length3 < 0) {
      this.length3 = 0;
      return false;
    }
    this.payload = new byte[this.length3];
    // After a failed base read the array is still allocated with length3 bytes but left unfilled.
    if (success) {
      CurrencyData.readFully(dataReader, this.payload, 0, this.length3, true);
    }
    return success;
  }

  @Override public final int size3() {
    return super.size3() + 4 + this.length3;
  }
}
