/*
 * TextAtom subtype constructed with a zero byte and char value 2.
 */
package formula;

final class FlagRecordThree extends TextAtom {
  public FlagRecordThree() {
    super((byte) 0, (char) 2);
  }
}
