/*
 * TextAtom subtype constructed with a zero byte and char value 1.
 */
package formula;

final class FlagRecordOne extends TextAtom {

  public FlagRecordOne() {
    super((byte) 0, (char) 1);
  }
}
