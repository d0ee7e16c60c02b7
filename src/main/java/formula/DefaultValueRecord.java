package formula;

final class DefaultValueRecord extends CStringAtom {

  public DefaultValueRecord() {
    super((byte) 0, '\u0002');
  }
}
