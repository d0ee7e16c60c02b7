package formula;

final class StyleTextProp10Record extends LineStyle {
    private ValueList entries = null;

    public StyleTextProp10Record() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_StyleTextProp10Atom.code);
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
            TextDefaults10Props entry = new TextDefaults10Props();
            CurrencyData.appendTo(this.entries, entry, false);
            int entryStart = input.position;
            ok = ok && entry.read(input, state);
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
            total += ((TextDefaults10Props) CurrencyData.elementAt(this.entries, i)).getSize();
        }

        return total;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        DrawingState state = (DrawingState) context;
        int count = CurrencyData.countOf(this.entries);
        boolean ok = true;

        for (int i = 0; i < count; i++) {
            TextDefaults10Props entry = (TextDefaults10Props) CurrencyData.elementAt(this.entries, i);
            ok = ok && entry.write(writer, state);
        }

        return ok;
    }
}
