package formula;

/**
 * Client text box of a binary presentation shape (0xF00D): the text atoms of one shape's text
 * (header, characters or bytes, style runs, special info, ruler...), each a TextAtomFactory.
 * ShapeStyler builds them for new shapes and ShapeImporter turns them into paragraphs.
 */
final class TextBody extends ClientTextboxRecord {
    public ValueList records = null; // TextAtomFactory

    public TextBody() {
        super();
        this.records = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseList(this.records);
        if (this.records != null) {
            this.records.release();
            this.records = null;
        }
    }

    /**
     * Reads the atoms up to the end of the body. The text of one box is read against a state of its
     * own, so that a style atom measures the characters atom read just before it.
     */
    @Override
    public final boolean readBody(ByteArraySource source) {
        int start = source.position;
        boolean ok = true;
        DrawingState state = new DrawingState();
        while (ok && source.position - start < this.header.bodyLength) {
            TextAtomFactory atom = new TextAtomFactory();
            CurrencyData.addRecord(this.records, atom, false);
            ok = atom.readRecord(source, state);
        }
        state.release();
        return ok;
    }

    @Override
    public final int getBodySize() {
        int size = 0;
        int n = CurrencyData.sizeOf(this.records);
        for (int i = 0; i < n; i++) {
            size += ((TextAtomFactory) CurrencyData.itemAt(this.records, i)).getCount();
        }
        return size;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter out) {
        boolean ok = true;
        DrawingState state = new DrawingState();
        int n = CurrencyData.sizeOf(this.records);
        for (int i = 0; ok && i < n; i++) {
            ok = ((TextAtomFactory) CurrencyData.itemAt(this.records, i)).writeRecord(out, state);
        }
        state.release();
        return ok;
    }

    /**
     * The atoms' properties apply to paragraphs of the shape's text, so they are walked with a text
     * context (a TextRunContext) once the text is built: ShapeImporter.applyTextBody does it, and a
     * walk with another visitor leaves them.
     */
    @Override
    public final void visitChildren(ShapeVisitor visitor) {
        int n = CurrencyData.sizeOf(this.records);
        for (int i = 0; visitor instanceof TextRunContext && i < n; i++) {
            ((TextAtomFactory) CurrencyData.itemAt(this.records, i)).accept(visitor);
        }
    }

    /**
     * Ends the current paragraph and its run, at a paragraph mark (byBreak) or where a new
     * paragraph range starts: the next character opens a new paragraph.
     */
    public static void advanceParagraph(ValueHolder paragraph, ValueHolder run, boolean byBreak) {
        paragraph.value = null;
        run.value = null;
    }

    /**
     * A new paragraph at the end of the text, at the range's indent level and with its alignment
     * (from the range, the master or the type default); with withList, also bulleted or not as
     * the range resolves it.
     */
    public static Paragraph createParagraph(TextBodyType type, ListParagraph text, TextRangeRecord range, TextRunContext context, boolean withList) {
        Paragraph paragraph = text.getFirstSection(0).appendBlock(Integer.MAX_VALUE);
        Paragraph2 format = paragraph.getListFormat();
        TextAlignment2 alignment = new TextAlignment2(TextAlignType.Tx_ALIGNLeft);
        if (range != null) {
            format.setLevel(range.separator);
            if (!context.resolveAlignment(range, type, alignment)) {
                XmlUtils.applyDefaultAlignment(type, alignment);
            }
            if (withList) {
                FlagHolder bulleted = new FlagHolder(false);
                context.resolveBulletFlag(range, type, bulleted);
                format.applyListKind(bulleted.enabled ? BulletType._pls_bulleted : BulletType._pls_none);
            }
        } else {
            XmlUtils.applyDefaultAlignment(type, alignment);
        }
        format.setAlignment(XmlUtils.toTextAlignment(alignment.alignment));
        return paragraph;
    }
}
