/*
 * Parameterless subtype of CStringAtom, constructed with a zero byte and NUL char.
 */
package formula;

final class BlankRecord extends CStringAtom {
  public BlankRecord() {
    super((byte) 0, '\0');
  }
}
