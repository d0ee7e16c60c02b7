/*
 * Reads the ExtendedRecord3 fields and then a length-prefixed byte payload; size3 counts the
 * 4-byte length plus length2 payload bytes on top of the base size.
 */
package formula;

public final class BytesRecord extends ExtendedRecord3 {

  private int length2;
  private byte[] payload;

  public BytesRecord() {
    this.length2 = 0;
    this.payload = null;
  }

  @Override public final void onReleased() {
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    // length2 sizes both the array and the read, so size3 reflects whatever length the stream
    // gave.
    this.length2 = CurrencyData.readInt32(dataReader);
    this.payload = new byte[this.length2];
    CurrencyData.readFully(dataReader, this.payload, 0, this.length2, true);
    return success;
  }

  @Override public final int size3() {
    return super.size3() + 4 + this.length2;
  }
}
