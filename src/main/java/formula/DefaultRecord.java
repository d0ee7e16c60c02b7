package formula;

final class DefaultRecord extends TextAtom {
    public DefaultRecord() {
        super((byte) 0, '\u0000');
    }
}
