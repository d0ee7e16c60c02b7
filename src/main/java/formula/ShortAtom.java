package formula;

/**
 * Record holding a 16-bit value followed by four reserved bytes.
 */
final class ShortAtom extends LookupEntry {
  public short count = 0;

  public ShortAtom() {
    count = 0;
  }

  @Override
  public final void onReleased() {
  }

  /**
   * Reads the value and skips the four reserved bytes.
   *
   * @param reader stream
   * @return always {@code true}
   */
  @Override
  public final boolean readFrom(
      ByteArraySource reader) {
    // The record is 6 bytes: a 2-byte value, then 4 bytes that are skipped on read and written as
    // zeros.
    this.count = CurrencyData.readShort(reader);
    reader.skip(2);
    reader.skip(2);
    return true;
  }

  /**
   * Writes the value followed by two zero chars.
   *
   * @param out buffer
   * @return success flag
   */
  @Override
  public final boolean writeTo(
      ByteArrayWriter out) {
    boolean k = true;
    k = (k && CurrencyData.writeShort(out, this.count));
    k = (k && CurrencyData.writeChar(out, (char) 0));
    k = (k && CurrencyData.writeChar(out, (char) 0));
    return k;
  }
}
