/*
 * Reads a 32-bit instance value and then a record type; fixedSize returns 6, and subclasses such
 * as TextRunAtom add their own fields on top.
 */
package formula;

public class FixedAtom extends DocumentLayoutHelper {

  public int instance;
  public char recordType;

  public FixedAtom() {
    instance = 0;
    recordType = (char) 0;
  }

  @Override
  public void onReleased() {
  }

  public boolean readFrom(DataReader reader) {
    instance = CurrencyData.readInt32(reader);
    recordType = CurrencyData.readChar2(reader);
    return true;
  }

  public int fixedSize() {
    return 6;
  }
}
