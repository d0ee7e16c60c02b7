/*
 * checkFlag writes one 32-bit zero, and release has nothing to free.
 */
package formula;

final class FlagRecord4 extends DocumentLayoutHelper {
  @Override
  public final void onReleased() {

  }

  public final boolean checkFlag(BinaryOutput output) {
    return CurrencyData.writeInt32(output, 0);
  }
}
