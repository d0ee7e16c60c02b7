/*
 * Holds an RGB color, read from a reader as three bytes plus one skipped byte, or copied as three
 * bytes from an array at an offset.
 */
package formula;

public final class ColorAtom extends DocumentLayoutHelper {

  public byte red;
  public byte green;
  public byte blue;

  public ColorAtom() {
    red = (byte) 0;
    green = (byte) 0;
    blue = (byte) 0;
  }

  @Override
  public final void onReleased() {
  }

  public final boolean readFrom(DataReader reader) {
    red = CurrencyData.readByte(reader);
    green = CurrencyData.readByte(reader);
    blue = CurrencyData.readByte(reader);
    CurrencyData.readByte(reader);
    return true;
  }

  /**
   * Needs offset + 2 to lie inside data, else the array access throws.
   */
  public final void parseBytes(byte[] data, int offset) {
    red = data[offset];
    green = data[offset + 1];
    blue = data[offset + 2];
  }
}
