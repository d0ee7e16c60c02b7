/*
 * Reads the base record, one int and two floats that are discarded, then a count of entries, each
 * read with the record's start position and a true flag. All entries are added to one value list.
 * size3 adds 16 fixed bytes and then each entry's own size4.
 */
package formula;

public final class ListAtomB extends PrefixedChunkRecord {
    private int count = 0;
    private ValueList entries = null;

    @Override
    public final void onReleased() {
        CurrencyData.clearEntries(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    @Override
    public final boolean read(final DataReader reader) {
        // The position before the base read is passed to every entry read.
        final int start = reader.position();
        boolean ok2 = super.read(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readFloat(reader);
        CurrencyData.readFloat(reader);
        this.count = CurrencyData.readInt32(reader);
        for (int i = 0; i < this.count; ++i) {
            final DibRecord2 entry = new DibRecord2();
            // Once any read fails, later entries are still created and added but not read, so the
            // list always holds count entries and the result stays false.
            if (ok2 && entry.read(reader, start, true)) {
                ok2 = true;
            } else {
                ok2 = false;
            }
            CurrencyData.addEntry(this.entries, entry, false);
        }
        return ok2;
    }

    @Override
    public final int size3() {
        int size = super.size3() + 4 + 4 + 4 + 4;
        final int totalCount = CurrencyData.countOf(this.entries);
        for (int i = 0; i < totalCount; ++i) {
            size += ((DibRecord2) CurrencyData.itemAt(this.entries, i)).size4();
        }
        return size;
    }

    public ListAtomB() {
        super();
        this.count = 0;
        this.entries = CurrencyData.newDefault();
    }
}
