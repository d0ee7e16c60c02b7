/*
 * Record whose body is a signed 32-bit flags field and an unsigned 32-bit count, read and written
 * after the base body; getBodySize adds the same 8 bytes.
 */
package formula;

public final class ExtentAtom extends EscherRecord {
  public int flags = 0;
  public int count = 0;

  /**
   * Instantiates a new extent atom.
   */
  public ExtentAtom() {
    initialize((byte) 0, (char) 0, '\uf008');
    flags = 0;
    count = 0;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final boolean readBody(ByteArraySource stream) {
    boolean allPass = super.readBody(stream);

    flags = CurrencyData.readInt32(stream);
    count = CurrencyData.readUInt32(stream);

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

    // Once a write fails, && skips every later write and false is returned.
    if (allPass && CurrencyData.writeInt32(stream, flags)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, count)) {
      allPass = true;
    } else {
      allPass = false;
    }
    return allPass;
  }
}
