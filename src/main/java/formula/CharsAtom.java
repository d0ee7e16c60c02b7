/*
 * Reads a length-prefixed run of characters: a length, two skipped chars, that many chars into a
 * new array, then one trailing char; byteSize reports the size of this layout.
 */
package formula;

public final class CharsAtom extends DocumentLayoutHelper {

  public char length;
  private char[] chars;

  public CharsAtom() {
    length = (char) 0;
    chars = null;
  }

  @Override
  public final void onReleased() {
    chars = null;
  }

  public final boolean readFrom(DataReader reader) {
    length = CurrencyData.readChar(reader);
    CurrencyData.readChar(reader);
    CurrencyData.readChar(reader);
    chars = new char[length];
    CurrencyData.readCharsInto(reader, chars, length);
    CurrencyData.readChar(reader);
    return true;
  }

  public final int byteSize() {
    // Counts 2 per char, e.g. length 3 gives 6 + 6 + 2 = 14.
    return 6 + (2 * length) + 2;
  }
}
