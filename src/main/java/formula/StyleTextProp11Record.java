package formula;

final class StyleTextProp11Record extends LineStyle {
    private ValueList entries = null;

    public StyleTextProp11Record() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_StyleTextProp11Atom.code);
        this.entries = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.clearList(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource input, IdCounter context) {
        int startPos = input.position;
        DrawingState state = (DrawingState) context;
        boolean ok = true;

        while (input.position - startPos < this.style.length) {
            StyleTextProp11Entry entry = new StyleTextProp11Entry();
            int entryStart = input.position;
            ok = ok && entry.read(input, state);
            CurrencyData.appendTo(this.entries, entry, false);
            if (input.position <= entryStart) {
                ok = false;
                break;
            }
        }

        return ok;
    }

    @Override
    public final int getCount() {
        int total = super.getCount();
        int count = CurrencyData.countOf(this.entries);

        for (int i = 0; i < count; i++) {
            total += ((StyleTextProp11Entry) CurrencyData.elementAt(this.entries, i)).getSize();
        }

        return total;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        DrawingState state = (DrawingState) context;
        int count = CurrencyData.countOf(this.entries);
        boolean ok = true;

        for (int i = 0; i < count; i++) {
            StyleTextProp11Entry entry = (StyleTextProp11Entry) CurrencyData.elementAt(this.entries, i);
            ok = ok && entry.write(writer, state);
        }

        return ok;
    }
}
