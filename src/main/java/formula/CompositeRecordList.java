package formula;

final class CompositeRecordList extends LineStyle {
    public ValueList entries = null;

    public CompositeRecordList() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_StyleTextProp9Atom.code);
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
        DrawingState state = (DrawingState) context;
        int remaining = this.style.length;

        int start;
        boolean ok;
        for (ok = true; remaining > 0; remaining -= input.position - start) {
            CompositeRecordEntry entry = new CompositeRecordEntry();
            CurrencyData.appendTo(this.entries, entry, false);
            start = input.position;
            ok = ok && entry.read(input, state);
            if (input.position <= start) {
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
            total += ((CompositeRecordEntry) CurrencyData.elementAt(this.entries, i)).getSize();
        }

        return total;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        DrawingState state = (DrawingState) context;
        int count = CurrencyData.countOf(this.entries);
        boolean ok = true;

        for (int i = 0; i < count; i++) {
            CompositeRecordEntry entry = CurrencyData.elementAt(this.entries, i);
            ok = ok && entry.write(writer, state);
        }

        return ok;
    }
}
