package formula;

/**
 * Text bookmark atom holding three int fields.
 */
final class TextBookmarkRecord
    extends LineStyle {
  private int startOffset = 0;

  private int endOffset = 0;

  private int bookmarkFlags = 0;

  public TextBookmarkRecord() {
    super((byte) 0, (char) 0,
        (char) RecordTypes.RT_TextBookmarkAtom.code);
    this.startOffset = 0;
    this.endOffset = 0;
    this.bookmarkFlags = 0;
  }

  @Override
  public final void onReleased() {
  }

  /**
   * Reads the three int fields from the stream.
   *
   * @param reader byte stream of the enclosing record
   * @param counter not used
   * @return always {@code true}
   */
  @Override
  public final boolean readBody(
      ByteArraySource reader,
      IdCounter counter) {
    // The order is start, end, flags. writeTo must keep the same order.
    this.startOffset
        = CurrencyData.readInt(reader);
    this.endOffset
        = CurrencyData.readInt(reader);
    // The flags use the readInt2/writeInt2 pair while the offsets use readInt/writeInt. Keep each
    // pair matched.
    this.bookmarkFlags
        = CurrencyData.readInt2(reader);
    return true;
  }

  /**
   * Returns the base size extended with 12 bytes for the three int fields.
   */
  @Override
  public final int getCount() {
    // Three 4-byte ints add 12 bytes to the base count.
    return super.getCount() + 4 + 4 + 4;
  }

  /**
   * Writes the three int fields in the order read by {@link #readFrom}.
   *
   * @param out byte stream
   * @param counter not used
   * @return {@code true} if all writes succeeded
   */
  @Override
  public final boolean writeBody(
      ByteArrayWriter out,
      IdCounter counter) {
    boolean k = true;
    k = k && CurrencyData.writeInt(out,
        this.startOffset);
    k = k && CurrencyData.writeInt(out,
        this.endOffset);
    k = k && CurrencyData.writeInt2(out,
        this.bookmarkFlags);
    return k;
  }
}
