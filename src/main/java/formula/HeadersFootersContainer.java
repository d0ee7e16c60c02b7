package formula;

final class HeadersFootersContainer extends LineStyle {
    public HeadersFootersAtom headersFootersAtom = null;
    private PlaceholderRecord6 dateHeader = null;
    private EmptyRecord footerHeader = null;
    private CharacterStyleDefault slideNumberHeader = null;

    public HeadersFootersContainer() {
        super((byte) 0x0f, '\u0004', (char) RecordTypes.RT_HeadersFooters.code);
        this.headersFootersAtom = new HeadersFootersAtom();
        this.dateHeader = null;
        this.footerHeader = null;
        this.slideNumberHeader = null;
    }

    @Override
    public final void onReleased() {
        if (headersFootersAtom != null) {
            headersFootersAtom.release();
            this.headersFootersAtom = null;
        }
        if (dateHeader != null) {
            dateHeader.release();
            this.dateHeader = null;
        }
        if (footerHeader != null) {
            footerHeader.release();
            this.footerHeader = null;
        }
        if (slideNumberHeader != null) {
            slideNumberHeader.release();
            this.slideNumberHeader = null;
        }
    }

    @Override
    public final boolean readBody(final ByteArraySource byteArraySource, final IdCounter idCounter) {
        boolean b = true;

        final DrawingState drawingState = (DrawingState) idCounter;
        b = this.headersFootersAtom.readContents(byteArraySource, drawingState);

        final BorderSpec borderSpec = new BorderSpec();

        if (b) {
            borderSpec.read(byteArraySource);
        }
        if (borderSpec.recordType == (char) RecordTypes.RT_CString.code && borderSpec.instance == '\u0000') {
            this.dateHeader = new PlaceholderRecord6();

            this.dateHeader.setHeader(borderSpec);
            if (b) {
                b = this.dateHeader.readBody(byteArraySource, drawingState);
            }
            if (b) {
                borderSpec.read(byteArraySource);
            }
        }
        if (borderSpec.recordType == (char) RecordTypes.RT_CString.code && borderSpec.instance == '\u0001') {
            this.footerHeader = new EmptyRecord();
            this.footerHeader.setHeader(borderSpec);
            if (b) {
                b = this.footerHeader.readBody(byteArraySource, drawingState);
            }
            if (b) {
                borderSpec.read(byteArraySource);
            }
        }
        if (borderSpec.recordType == (char) RecordTypes.RT_CString.code && borderSpec.instance == '\u0002') {
            this.slideNumberHeader = new CharacterStyleDefault();
            this.slideNumberHeader.setHeader(borderSpec);
            if (b) {
                b = this.slideNumberHeader.readBody(byteArraySource, drawingState);
            }
            if (b) {
                borderSpec.read(byteArraySource);
            }
        }
        byteArraySource.position -= 8;
        borderSpec.release();
        return b;
    }

    @Override
    public final boolean writeBody(final ByteArrayWriter byteArrayWriter, final IdCounter idCounter) {
        boolean b = this.headersFootersAtom.writeContents(byteArrayWriter, idCounter);
        if (this.dateHeader != null) {
            b = (b && this.dateHeader.writeContents(byteArrayWriter, idCounter));
        }
        if (this.footerHeader != null) {
            b = (b && this.footerHeader.writeContents(byteArrayWriter, idCounter));
        }
        if (this.slideNumberHeader != null) {
            b = (b && this.slideNumberHeader.writeContents(byteArrayWriter, idCounter));
        }
        return b;
    }
}
