/*
 * Record whose body is two unsigned 32-bit values following the base body. readBody, getBodySize
 * and writeBody must keep the same 8-byte layout and order.
 */
package formula;

final class OffsetAtom extends EscherRecord {
  private int first = 0;
  private int second = 0;

  /**
   * Instantiates a new offset atom.
   */
  public OffsetAtom() {
    first = 0;
    second = 0;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final boolean readBody(ByteArraySource stream) {
    // Only the base read decides the result; the two field reads below cannot make it fail.
    boolean allPass = super.readBody(stream);

    first = CurrencyData.readUInt32(stream);
    second = CurrencyData.readUInt32(stream);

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
    // The second write is attempted only if the base write and the first write both succeed.
    if (allPass && CurrencyData.writeUInt32(stream, first)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, second)) {
      allPass = true;
    } else {
      allPass = false;
    }
    return allPass;
  }
}
