package formula;

final class PlaceholderAtom2 extends TextAtom {
    public PlaceholderAtom2() {
        super((byte) 0, '\u0003');
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        return super.readBody(recordInput, recordContext);
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        return super.writeBody(byteArrayWriter, recordContext);
    }
}
