/*
 * After the StubRecordOne fields, skips an int, reads a CharStringRecord, skips another int, and
 * then reads a length-prefixed byte payload. The result reflects only the base and string reads.
 * size3 counts the three ints, the string's size11 and the payload.
 */
package formula;

public final class ObjectRecord extends StubRecordOne {

  private CharStringRecord content;
  private int dataLength;
  private byte[] payload;

  public ObjectRecord() {
    this.content = null;
    this.dataLength = 0;
    this.payload = null;
    this.content = new CharStringRecord();
    this.dataLength = 0;
    this.payload = null;
  }

  @Override public final void onReleased() {
    if (this.content != null) {
      this.content.release();
      this.content = null;
    }
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean contentOk;

    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    // The string is skipped after a failed base read, but the following ints and the payload are
    // still read from the current position.
    contentOk = success && this.content.read(dataReader);
    CurrencyData.readInt32(dataReader);
    this.dataLength = CurrencyData.readInt32(dataReader);
    // The array size comes straight from dataLength as read from the stream.
    this.payload = new byte[this.dataLength];
    CurrencyData.readFully(dataReader, this.payload, 0, this.dataLength, true);
    return contentOk;
  }

  @Override public final int size3() {
    return super.size3() + 4 + this.content.size11() + 4 + 4 + this.dataLength;
  }
}
