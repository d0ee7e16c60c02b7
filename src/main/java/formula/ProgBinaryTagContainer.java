package formula;

final class ProgBinaryTagContainer extends ContainerBase {
    private ProgBinaryTagData tagContent = null;

    public ProgBinaryTagContainer() {
        super((byte) 15, '\u0000', (char) RecordTypes.RT_ProgBinaryTag.code);
        this.tagContent = new ProgBinaryTagData();
    }

    @Override
    public final void onReleased() {
        if (this.tagContent != null) {
            this.tagContent.release();
            this.tagContent = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        boolean tagRead;
        StringValue tagName;
        boolean result = true;
        int i = recordInput.position;
        DrawingState docContext = (DrawingState) recordContext;
        BorderSpec header = new BorderSpec();
        header.read(recordInput);
        UnicodeText unicodeText = new UnicodeText();
        // the tag name is UTF-16, two bytes per character
        char c = (char) (header.length / 2);
        if (unicodeText.readFrom(recordInput, c)) {
            tagRead = true;
        } else {
            tagRead = false;
        }
        tagName = CurrencyData.createFromBytesWithEncoding(unicodeText.bytes, 0, c << 1, TextEncoding.NSUnicodeStringEncoding);
        if (CurrencyData.equalsIgnoreCaseString(tagName, "___PPT9")) {
            this.tagContent.child = new ChildRecordList();
        } else if (CurrencyData.equalsIgnoreCaseString(tagName, "___PPT10")) {
            this.tagContent.child = new SlideContainer3();
        } else if (CurrencyData.equalsIgnoreCaseString(tagName, "___PPT12")) {
            this.tagContent.child = new BoundedChildRecord();
        } else {
            this.tagContent.child = new CompositeRecord6();
        }
        if (tagRead) {
            // rewind so the selected record reads the tag from its start
            recordInput.position = (int) ((long) i);
            if (!this.tagContent.child.readRecord(recordInput, docContext)) {
                result = false;
            }
        } else {
            result = tagRead;
        }
        header.release();
        unicodeText.release();
        if (tagName != null) {
            tagName.release();
        }
        return result;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        return this.tagContent.child.writeContents(byteArrayWriter, recordContext);
    }

    @Override
    public final void visitChildren(ShapeVisitor shapeVisitor) {
        this.tagContent.accept(shapeVisitor);
    }
}
