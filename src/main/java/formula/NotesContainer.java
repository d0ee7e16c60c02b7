package formula;

public final class NotesContainer extends LineStyle {
    public NotesAtom notesAtom = null;
    public DrawingContainer headerAtom = null;
    public ColorSchemeAtom colorScheme = null;
    private PlaceholderAtom2 cstringRecord = null;
    private ProgTagsContainer progTags = null;
    private ValueList roundTripRecords = null;

    public NotesContainer() {
        super((byte) 0x0f, '\u0000', (char) RecordTypes.RT_Notes.code);
        this.notesAtom = new NotesAtom();
        this.headerAtom = new DrawingContainer();
        this.colorScheme = new ColorSchemeAtom();
        this.cstringRecord = null;
        this.progTags = null;
        this.roundTripRecords = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (notesAtom != null) {
            notesAtom.release();
            this.notesAtom = null;
        }
        if (headerAtom != null) {
            headerAtom.release();
            this.headerAtom = null;
        }
        if (colorScheme != null) {
            colorScheme.release();
            this.colorScheme = null;
        }
        if (cstringRecord != null) {
            cstringRecord.release();
            this.cstringRecord = null;
        }
        if (progTags != null) {
            progTags.release();
            this.progTags = null;
        }

        CurrencyData.releaseItems(this.roundTripRecords);
        if (this.roundTripRecords != null) {
            this.roundTripRecords.release();
            this.roundTripRecords = null;
        }
    }

    @Override
    public final boolean readBody(final ByteArraySource byteArraySource, final IdCounter idCounter) {
        final int position = byteArraySource.position;
        final DrawingState drawingState = (DrawingState) idCounter;

        boolean b = this.notesAtom.readContents(byteArraySource, drawingState);
        final BorderSpec borderSpec = new BorderSpec();
        while (b && byteArraySource.position - position < this.style.length) {
            boolean headerRead = false;
            if (b) {
                borderSpec.read(byteArraySource);
                headerRead = true;
            }
            LineStyle record;
            if (borderSpec.recordType == (char) RecordTypes.RT_Drawing.code) {
                record = this.headerAtom;
            } else if (borderSpec.recordType == (char) RecordTypes.RT_ColorSchemeAtom.code) {
                record = this.colorScheme;
            } else if (borderSpec.recordType == (char) RecordTypes.RT_CString.code) {
                final PlaceholderAtom2 cstringRecord = new PlaceholderAtom2();
                record = cstringRecord;
                this.cstringRecord = cstringRecord;
            } else if (borderSpec.recordType == (char) RecordTypes.RT_ProgTags.code) {
                final ProgTagsContainer progTags = new ProgTagsContainer();
                record = progTags;
                this.progTags = progTags;
            } else if (borderSpec.recordType != (char) RecordTypes.RT_RoundTripTheme12Atom.code
                    && borderSpec.recordType != (char) RecordTypes.RT_RoundTripColorMapping12Atom.code
                    && borderSpec.recordType != (char) RecordTypes.RT_RoundTripNotesMasterTextStyles12Atom.code) {
                record = new ByteStringRecord(borderSpec.version, borderSpec.instance, borderSpec.recordType);
                if (this.dashes == null) {
                    this.dashes = new ValueList();
                }
                CurrencyData.append(this.dashes, record, false);
            } else {
                record = new RoundTripRecord();
                CurrencyData.append(this.roundTripRecords, record, false);
            }
            record.setHeader(borderSpec);
            b = headerRead && record.readBody(byteArraySource, drawingState);
        }
        borderSpec.release();
        return b;
    }

    @Override
    public final boolean writeBody(final ByteArrayWriter byteArrayWriter, final IdCounter idCounter) {
        boolean b = true;
        b = (b && this.notesAtom.writeContents(byteArrayWriter, idCounter));
        b = (b && this.headerAtom.writeContents(byteArrayWriter, idCounter));
        b = (b && this.colorScheme.writeContents(byteArrayWriter, idCounter));
        if (this.cstringRecord != null) {
            b = (b && this.cstringRecord.writeContents(byteArrayWriter, idCounter));
        }
        if (this.progTags != null) {
            b = (b && this.progTags.writeContents(byteArrayWriter, idCounter));
        }
        for (int count = CurrencyData.count(this.roundTripRecords), i = 0; i < count; ++i) {
            final RoundTripRecord roundTripRecord = CurrencyData.itemAt(this.roundTripRecords, i);
            b = (b && roundTripRecord.writeContents(byteArrayWriter, idCounter));
        }
        if (b) {
            b = this.writeRemainingChildren(byteArrayWriter, idCounter);
        }
        return b;
    }

    @Override
    public final void visitChildren(ShapeVisitor shapeVisitor) {
        this.notesAtom.accept(shapeVisitor);
        this.headerAtom.accept(shapeVisitor);
        this.colorScheme.accept(shapeVisitor);
        if (this.cstringRecord != null) {
            this.cstringRecord.accept(shapeVisitor);
        }
        if (this.progTags != null) {
            this.progTags.accept(shapeVisitor);
        }
        for (int i = 0, count = CurrencyData.count(this.roundTripRecords); i < count; ++i) {
            ((RoundTripRecord) CurrencyData.itemAt(this.roundTripRecords, i)).accept(shapeVisitor);
        }
    }
}
