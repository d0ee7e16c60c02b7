package formula;

/**
 * Byte-array data container with variable-length payload.
 */
final class ByteArrayBlob extends DocumentLayoutHelper {
  private byte[] data = null;
  public int length = 0;

  public ByteArrayBlob() {
    this.data = null;
    this.length = 0;
  }

  @Override
  public final void onReleased() {
    this.data = null;
  }

  /**
   * Reads a payload of exactly {@code size} bytes into a newly allocated buffer.
   *
   * @param reader byte stream
   * @param size number of payload bytes to read
   * @return {@code false} if {@code size} is negative, otherwise {@code true}
   */
  public final boolean readData(
      ByteArraySource reader, int size) {
    // A negative size clears the state and fails. Size 0 allocates an empty array and succeeds.
    if (size < 0) {
      this.length = 0;
      this.data = null;
      return false;
    }
    this.length = size;
    this.data = new byte[size];
    CurrencyData.readBytesInto(reader,
        this.data, 0, size, true);
    return true;
  }

  /**
   * Writes the payload; returns {@code true} without writing when there is no buffer.
   *
   * @param out byte stream
   * @return {@code true} on success
   */
  public final boolean writeData(
      ByteArrayWriter out) {
    // With no buffer (never read or already released), nothing is written and the call still
    // succeeds.
    if (this.data != null) {
      return CurrencyData.writeBytes(out,
          this.data, 0,
          this.length);
    }
    return true;
  }
}
