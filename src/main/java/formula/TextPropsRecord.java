package formula;

final class TextPropsRecord extends LineStyle {
    public ValueList charEntries = null;
    public ValueList paraEntries = null;

    public TextPropsRecord() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_StyleTextPropAtom.code);
        this.charEntries = CurrencyData.newDefault();
        this.paraEntries = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.clearList(this.charEntries);
        if (this.charEntries != null) {
            this.charEntries.release();
            this.charEntries = null;
        }

        CurrencyData.clearList(this.paraEntries);
        if (this.paraEntries != null) {
            this.paraEntries.release();
            this.paraEntries = null;
        }

    }

    @Override
    public final boolean readBody(ByteArraySource input, IdCounter context) {
        DrawingState state = (DrawingState) context;
        int textLength = 0;
        if (state.lineStyle != null) {
            textLength = state.lineStyle.dataLength;
        } else if (state.textStyle != null) {
            textLength = state.textStyle.dataLength / 2;
        }

        boolean ok = true;

        TextRangeRecord range;
        for (int i = 0; i <= textLength; i += range.startOffset) {
            range = new TextRangeRecord(i);
            CurrencyData.appendTo(this.charEntries, range, false);
            ok = ok && range.readFrom(input, state);
            if (range.startOffset <= 0) {
                ok = false;
                break;
            }
        }

        CharPropsEntry props;
        for (int i = 0; i <= textLength; i += props.index) {
            props = new CharPropsEntry(i);
            CurrencyData.appendTo(this.paraEntries, props, false);
            ok = ok && props.read(input, state);
            if (props.index <= 0) {
                ok = false;
                break;
            }
        }

        return ok;
    }

    @Override
    public final int getCount() {
        int total = 0;
        total = super.getCount();
        int count = CurrencyData.countOf(this.charEntries);

        for (int i = 0; i < count; i++) {
            total += ((TextRangeRecord) CurrencyData.elementAt(this.charEntries, i)).getSize();
        }

        count = CurrencyData.countOf(this.paraEntries);

        for (int i = 0; i < count; i++) {
            total += ((CharPropsEntry) CurrencyData.elementAt(this.paraEntries, i)).getSize();
        }

        return total;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        DrawingState state = (DrawingState) context;
        int count = CurrencyData.countOf(this.charEntries);
        boolean ok = true;

        for (int i = 0; i < count; i++) {
            TextRangeRecord range = (TextRangeRecord) CurrencyData.elementAt(this.charEntries, i);
            ok = ok && range.write(writer, state);
        }

        count = CurrencyData.countOf(this.paraEntries);

        for (int i = 0; i < count; i++) {
            CharPropsEntry props = (CharPropsEntry) CurrencyData.elementAt(this.paraEntries, i);
            ok = ok && props.write(writer, state);
        }

        return ok;
    }

    @Override
    public final void visitChildren(ShapeVisitor visitor) {
        int count = CurrencyData.countOf(this.charEntries);

        for (int i = 0; i < count; i++) {
            TextRangeRecord range = (TextRangeRecord) CurrencyData.elementAt(this.charEntries, i);
            range.applyProperties(visitor);
        }

        count = CurrencyData.countOf(this.paraEntries);

        for (int i = 0; i < count; i++) {
            CurrencyData.elementAt(this.paraEntries, i);
        }

    }
}
