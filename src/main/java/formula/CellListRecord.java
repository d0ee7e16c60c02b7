/*
 * Reads a list of character-text records: a discarded leading count, then the entry count, then
 * that many CharTextRecord2 records appended to entries, which onReleased empties and frees. A
 * negative or zero count reads nothing.
 */
package formula;

public final class CellListRecord extends DocumentLayoutHelper {
    private int count = 0;
    public ValueList entries = null;

    public CellListRecord() {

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
            CharTextRecord2 record = new CharTextRecord2();
            // Once one record fails, the rest are still created and added to entries but left
            // unread, and the false result is kept.
            if (bRet) {
                bRet = record.readChars(bas);
            }
            CurrencyData.addEntry(entries, record, false);
        }

        return bRet;
    }
}
