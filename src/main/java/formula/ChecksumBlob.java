/*
 * Reads the SimpleRecord fields, skips two chars and two ints, and then reads a length-prefixed
 * payload padded to a 4-byte boundary. The result is true only when the base read and the payload
 * read both succeed, and size3 follows the same layout, padding included.
 */
package formula;

public final class ChecksumBlob extends SimpleRecord {

  private int dataLength;
  private byte[] payload;

  public ChecksumBlob() {
    this.dataLength = 0;
    this.payload = null;
  }

  @Override public final void onReleased() {
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean dataOk;

    success = super.read(dataReader);
    CurrencyData.readChar(dataReader);
    CurrencyData.readChar(dataReader);
    CurrencyData.readInt32(dataReader);
    CurrencyData.readInt32(dataReader);
    this.dataLength = CurrencyData.readInt32(dataReader);
    this.payload = new byte[this.dataLength];
    dataOk = false;
    if (success) {
      if (CurrencyData.readFully(dataReader, this.payload, 0, this.dataLength, true)) {
        dataOk = true;
      } else {
        dataOk = false;
      }
    }
    // Padding to the next multiple of 4: dataLength 5 gives 3, while dataLength 8 gives 4, which
    // means none, so the seek is skipped.
    int padding = 4 - this.dataLength % 4;
    if (padding != 4) {
      dataReader.seek(padding + dataReader.position());
    }
    return dataOk;
  }

  @Override public final int size3() {
    // 2 + 2 for the skipped chars, 4 + 4 for the skipped ints and 4 for the length; (4 - n % 4) %
    // 4 turns a padding of 4 into 0, as read does.
    return super.size3() +
        2 +
        2 +
        4 +
        4 +
        4 +
        this.dataLength +
        ((4 - this.dataLength % 4) % 4);
  }
}
