/*
 * Record carrying six unsigned 32-bit values. They are read after the base body in the order left,
 * top, right, bottom, width, height and written back in that same order. getBodySize adds 24 bytes
 * for them, so all three methods must change together if a field is added or reordered.
 */
package formula;

public final class GeometryAtom extends EscherRecord {
  public int left = 0;
  public int top = 0;
  public int right = 0;
  public int bottom = 0;
  public int width = 0;
  public int height = 0;

  /**
   * Instantiates a new geometry atom.
   */
  public GeometryAtom() {
    initialize((byte) 1, (char) 0, '\uf012');

    left = 0;
    top = 0;
    right = 0;
    bottom = 0;
    width = 0;
    height = 0;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final boolean readBody(ByteArraySource stream) {
    // Only the base result decides the return value; the six reads below do not affect it.
    boolean allPass = super.readBody(stream);

    this.left = CurrencyData.readUInt32(stream);
    top = CurrencyData.readUInt32(stream);
    right = CurrencyData.readUInt32(stream);
    bottom = CurrencyData.readUInt32(stream);
    width = CurrencyData.readUInt32(stream);
    height = CurrencyData.readUInt32(stream);

    return allPass;
  }

  @Override
  public final int getBodySize() {
    int bodySize = super.getBodySize();
    bodySize = bodySize + 4 + 4 + 4 + 4 + 4 + 4;
    return bodySize;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter stream) {
    boolean allPass = super.writeBody(stream);
    // After the first failed write, && short-circuits every later one, so the output stops at that
    // field and false is returned.
    if (allPass && CurrencyData.writeUInt32(stream, this.left)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, top)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, right)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, bottom)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, width)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, height)) {
      allPass = true;
    } else {
      allPass = false;
    }
    return allPass;
  }
}
