/*
 * Reads a list of rows: a discarded leading count, then the row count, then that many RowRecord
 * rows appended to entries, which onReleased empties and frees. A count of zero or less reads
 * nothing.
 */
package formula;

public final class RowListRecord extends DocumentLayoutHelper {
    private int count = 0;
    public ValueList entries = null;

    public RowListRecord() {
        count = 0;
        entries = CurrencyData.newDefault();
    }

    // Required overrides.
    @Override
    public final void onReleased() {
        CurrencyData.releaseList(entries);

        if (entries != null) {
            entries.release();
            entries = null;
        }
    }

    public final boolean readFrom(ByteArraySource bas) {
        boolean bRet = true;

        CurrencyData.readCount(bas); // Leading value is not used.
        count = CurrencyData.readCount(bas);

        for (int i = 0; i < count; ++i) {
            RowRecord record = new RowRecord();
            // After the first failed row, the remaining rows are still created and added but left
            // unread, and false is returned.
            if (bRet) {
                bRet = record.readFrom(bas);
            }
            CurrencyData.addEntry(entries, record, false);
        }

        return bRet;
    }
}
