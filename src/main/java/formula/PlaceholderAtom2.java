package formula;

final class PlaceholderAtom2 extends TextAtom {
    public PlaceholderAtom2() {
        super((byte) 0, '\u0003');
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean accepts(ByteArraySource recordInput, IdCounter recordContext) {
        return super.accepts(recordInput, recordContext);
    }

    @Override
    public final boolean allowsDrop(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        return super.allowsDrop(byteArrayWriter, recordContext);
    }
}
