package formula;

final class DefaultFormatConfig extends TextAtom {
    public DefaultFormatConfig() {
        super((byte) 0, '\u0000');
    }
}
