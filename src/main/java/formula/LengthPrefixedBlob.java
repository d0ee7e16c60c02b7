package formula;

/**
 * A flag byte followed by a byte payload.
 */
public final class LengthPrefixedBlob extends DocumentLayoutHelper {
  private byte flag = 0;
  private ByteArrayBlob payload = null;

  public LengthPrefixedBlob() {
    this.flag = 0;
    this.payload = new ByteArrayBlob();
  }

  @Override
  public final void onReleased() {
    if (this.payload != null) {
      this.payload.release();
      this.payload = null;
    }
  }

  /**
   * Reads the flag byte, then the remaining {@code size - 1} bytes as payload.
   *
   * @param reader byte stream
   * @param size total number of bytes of the record
   * @return {@code false} if {@code size} is too small to hold the flag byte
   */
  public final boolean readPayload(
      ByteArraySource reader, int size) {
    // The flag needs one byte, so size 0 fails. Size 5 gives the flag plus a 4-byte payload, and
    // size 1 gives an empty payload.
    if (size < 1) {
      return false;
    }
    this.flag = CurrencyData.readByteValue(reader);
    return this.payload.readData(
        reader,
        size - 1);
  }

  /**
   * Writes the flag byte and the payload; nothing is written when the payload is empty.
   *
   * @param out byte stream
   * @return {@code false} if any write fails
   */
  public final boolean writePayload(
      ByteArrayWriter out) {
    // An empty payload writes nothing, not even the flag, so a size-1 record read in writes back
    // as 0 bytes.
    if (this.payload.length > 0) {
      boolean k = CurrencyData.writeByte(out, this.flag);
      if (!k || !this.payload.writeData(
          out)) {
        return false;
      }
    }
    return true;
  }
}
