/*
 * Skips four short values from the reader, keeping none of them, and always reports success.
 */
package formula;

public final class PaddingAtom extends DocumentLayoutHelper {

  @Override
  public final void onReleased() {
  }

  public final boolean readFrom(DataReader reader) {
    CurrencyData.readShort(reader);
    CurrencyData.readShort(reader);
    CurrencyData.readShort(reader);
    CurrencyData.readShort(reader);
    return true;
  }
}
