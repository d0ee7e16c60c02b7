package formula;

final class RatioAtom extends EscherRecord {
  private int minScale = 0;
  private int maxScale = 0;

  /**
   * Instantiates a new ratio atom.
   */
  public RatioAtom() {
    minScale = 0;
    maxScale = 0;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final boolean readBody(ByteArraySource stream) {
    boolean allPass = super.readBody(stream);

    // Two 32-bit values, 8 bytes, matching getBodySize. The read results are not checked, so the
    // return reflects only the base header.
    minScale = CurrencyData.readUInt32(stream);
    maxScale = CurrencyData.readUInt32(stream);

    return allPass;
  }

  @Override
  public final int getBodySize() {
    int bodySize = super.getBodySize();
    bodySize = bodySize + 4 + 4;
    return bodySize;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter stream) {
    boolean allPass = super.writeBody(stream);
    // Written in read order; a failed write skips the rest.
    if (allPass && CurrencyData.writeUInt32(stream, minScale)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, maxScale)) {
      allPass = true;
    } else {
      allPass = false;
    }
    return allPass;
  }
}
