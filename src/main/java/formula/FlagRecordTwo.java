/*
 * TextAtom subtype constructed with a zero byte and char value 1.
 */
package formula;

final class FlagRecordTwo extends TextAtom {
  public FlagRecordTwo() {
    super((byte) 0, (char) 1);
  }
}
