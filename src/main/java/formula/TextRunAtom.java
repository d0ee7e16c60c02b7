/*
 * Extends FixedAtom by skipping one char and then reading a level char; fixedSize adds 2 + 2 to
 * the base 6, giving 10.
 */
package formula;

public class TextRunAtom extends FixedAtom {

  public char level;

  public TextRunAtom() {
    super();
    level = (char) 0;
  }

  @Override
  public void onReleased() {
  }

  @Override
  public boolean readFrom(DataReader reader) {
    boolean result = super.readFrom(reader);
    CurrencyData.readChar(reader);
    level = CurrencyData.readChar(reader);
    return result;
  }

  @Override
  public int fixedSize() {
    return super.fixedSize() + 2 + 2;
  }
}
