/*
 * Reads two 32-bit integers in order, first into start, then into end, and holds nothing to
 * release.
 */
package formula;

public final class IntPairAtom extends DocumentLayoutHelper {

  public int start;
  public int end;

  public IntPairAtom() {
    start = 0;
    end = 0;
  }

  @Override
  public final void onReleased() {
  }

  public final boolean readFrom(DataReader reader) {
    start = CurrencyData.readInt32(reader);
    end = CurrencyData.readInt32(reader);
    return true;
  }
}
