/*
 * Reads a byte payload whose length is the inherited count, then skips padding to the next 4-byte
 * boundary.
 */
package formula;

public final class PaddedBytesRecord extends IntRecord {

  private byte[] payload;

  public PaddedBytesRecord() {
    this.payload = null;
  }

  @Override public final void onReleased() {
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    this.payload = new byte[this.count];
    CurrencyData.readFully(dataReader, this.payload, 0, this.count, true);
    // skip padding up to the next 4-byte boundary
    int padding = 4 - this.count % 4;
    if (padding != 4) {
      dataReader.seek(padding + dataReader.position());
    }
    return success;
  }

  @Override public final int size3() {
    // Rounds count up to a multiple of 4 so that size3 covers the skipped padding: count 5 gives
    // 8, and count 8 stays 8.
    return super.size3() + (((this.count + 3) >> 2) << 2);
  }
}
