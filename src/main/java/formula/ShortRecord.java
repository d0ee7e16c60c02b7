package formula;

final class ShortRecord extends CStringAtom {
   public ShortRecord() {
      super((byte)0, '\u0003');
   }
}
