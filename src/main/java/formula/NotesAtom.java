package formula;

final class NotesAtom extends LineStyle {
    public int notesFlags = 0;
    public FlagsRecord6 notesText = null;

    public NotesAtom() {
        super((byte) 0x01, '\u0000', (char) RecordTypes.RT_NotesAtom.code);
        this.notesFlags = 0;
        this.notesText = new FlagsRecord6();
    }

    @Override
    public final void onReleased() {
        if (this.notesText != null) {
            this.notesText.release();
            this.notesText = null;
        }
    }

    @Override
    public final boolean readBody(final ByteArraySource byteArraySource, final IdCounter idCounter) {
        this.notesFlags = CurrencyData.readInt(byteArraySource);
        this.notesText.readFlags(byteArraySource);
        byteArraySource.skip(2);
        return true;
    }

    @Override
    public final boolean writeBody(final ByteArrayWriter byteArrayWriter, final IdCounter idCounter) {
        boolean b = false;
        if ((CurrencyData.writeInt(byteArrayWriter, this.notesFlags) ? 1 : 0) != 0 && (this.notesText.writeFlags(byteArrayWriter) ? 1 : 0) != 0) {
            b = CurrencyData.writeChar(byteArrayWriter, '\u0000');
        }
        return b;
    }
}
