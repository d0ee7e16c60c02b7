package formula;

final class ByteCharDefault extends CStringAtom {
    public ByteCharDefault() { super((byte) 0, '\u0001'); }
}
