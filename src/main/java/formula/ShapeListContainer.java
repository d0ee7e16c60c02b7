/*
 * Reads the base record, two counts and a fill mode. It then reads firstCount pair records
 * followed by secondCount records whose type depends on the mode: triangle mode uses three-part
 * records and any other mode uses two-part records. All entries go into one value list in that
 * order. size3 walks the list by position, charging 16 bytes for each of the first firstCount
 * entries and 12 or 8 for the rest, plus 12 for the three header ints.
 */
package formula;

public final class ShapeListContainer extends PrefixedChunkRecord {
    private int firstCount = 0;
    private int secondCount = 0;
    private int fillType = 0;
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
        DocumentLayoutHelper entry;
        boolean ok = super.read(reader);
        this.firstCount = CurrencyData.readInt32(reader);
        this.secondCount = CurrencyData.readInt32(reader);
        final int fillMode = CurrencyData.readInt32(reader);
        this.fillType = fillMode;
        for (int i = 0; i < this.firstCount; ++i) {
            final DataPairRecord entry2 = new DataPairRecord();
            // After a failed base read, entries are still created and added but left unread. Each
            // entry's own read result is not checked.
            if (ok) {
                entry2.read(reader);
                ok = true;
            } else {
                ok = false;
            }
            CurrencyData.addEntry(this.entries, entry2, false);
        }
        for (int i = 0; i < this.secondCount; ++i) {
            // The mode is checked for every entry of the second group, so one mode applies to all
            // of them.
            if (this.fillType == GradientFillMode._gradient_fill_triangle.value) {
                final TripleRecord entry3 = new TripleRecord();
                if (ok) {
                    entry3.read(reader);
                    entry = entry3;
                    ok = true;
                } else {
                    entry = entry3;
                    ok = false;
                }
            } else {
                final PairRecord4 entry4 = new PairRecord4();
                if (ok) {
                    entry4.read(reader);
                    entry = entry4;
                    ok = true;
                } else {
                    entry = entry4;
                    ok = false;
                }
            }
            CurrencyData.addEntry(this.entries, entry, false);
        }
        return ok;
    }

    @Override
    public final int size3() {
        int size = super.size3() + 4 + 4 + 4;
        final int count = CurrencyData.countOf(this.entries);
        int totalCount = 0;
        // Only an entry's position decides its charge. Example: firstCount 2, secondCount 3 and
        // triangle mode give base + 12 + 32 + 36 = base + 80.
        for (int i = 0; i < count; ++i) {
            CurrencyData.itemAt(this.entries, i);
            if (totalCount < this.firstCount) {
                size += 16;
            } else if (this.fillType == GradientFillMode._gradient_fill_triangle.value) {
                size += 12;
            } else {
                size += 8;
            }
            ++totalCount;
        }
        return size;
    }

    public ShapeListContainer() {
        super();
        this.firstCount = 0;
        this.secondCount = 0;
        this.fillType = 0;
        this.entries = CurrencyData.newDefault();
    }
}
