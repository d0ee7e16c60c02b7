/*
 * Reads and writes two characters in a fixed order, first then second, through the CurrencyData
 * helpers.
 */
package formula;

public final class CharPairRecord extends DocumentLayoutHelper {
  public char firstChar = (char)0;
  public char secondChar = (char)0;

  public CharPairRecord() {
    firstChar = (char)0;
    secondChar = (char)0;
  }

  @Override
  public final void onReleased() {
  }

  public final boolean readFields(ByteArraySource source) {
    firstChar = CurrencyData.readCharFrom(source);
    secondChar = CurrencyData.readCharFrom(source);
    // Returns true whatever the two reads produced.
    return true;
  }

  public final boolean matchFields(ByteArrayWriter output) {
    boolean result = false;

    // The second character is written only if the first write succeeded.
    if (CurrencyData.writeCharTo(output, firstChar)) {
      result = CurrencyData.writeCharTo(output, secondChar);
    }

    return result;
  }
}
