/*
 * Adds one skipped int to IntRecord's layout; read consumes it whatever the base result, and size3
 * counts its 4 bytes, which subclasses then build on.
 */
package formula;

public class SimpleRecord extends IntRecord {

  @Override
  public void onReleased() {
  }

  @Override
  public boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    return success;
  }

  @Override
  public int size3() {
    return super.size3() + 4;
  }
}
