package formula;

final class EndDocumentRecord extends LineStyle {
    public EndDocumentRecord() {
        super((byte) 0, '\u0000',  (char) RecordTypes.RT_EndDocumentAtom.code);
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        return true;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        return true;
    }
}
