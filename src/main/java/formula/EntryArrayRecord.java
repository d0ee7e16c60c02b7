package formula;

final class EntryArrayRecord extends LineStyle {
    private ValueList cells;

    public EntryArrayRecord() {
        super((byte) 0, '\u0006', (char) RecordTypes.RT_ColorSchemeAtom.code);
        this.cells = null;
        this.cells = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.clearItems(this.cells);
        if (this.cells != null) {
            this.cells.release();
            this.cells = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        for (int i = 0; i < 8; i++) {
            FlagsAtom2 cell = new FlagsAtom2();
            CurrencyData.addItem(this.cells, cell, false);
            cell.read(byteArraySource);
        }
        return true;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        boolean ok = true;
        for (int i = 0; i < 8; i++) {
            FlagsAtom2 cell = CurrencyData.itemAt(this.cells, i);
            ok = ok && cell.write(byteArrayWriter);
        }
        return ok;
    }

    public final void addEntry(byte flag1, byte flag2, byte flag3) {
        FlagsAtom2 cell = new FlagsAtom2();
        CurrencyData.addItem(this.cells, cell, false);
        cell.flagA = flag1;
        cell.flagB = flag2;
        cell.flagC = flag3;
    }
}
