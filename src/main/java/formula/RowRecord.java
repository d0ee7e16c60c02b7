/*
 * Reads one row: a discarded leading count, a cell count, that many CellRecord2 cells appended to
 * entries, and then a trailing character-text record. onReleased frees the cell entries, the list
 * and the trailer.
 */
package formula;

public final class RowRecord extends DocumentLayoutHelper {
    private int count = 0;
    public ValueList entries = null;
    public CharTextRecord2 trailer = null;

    public RowRecord() {

        count = 0;
        entries = CurrencyData.newDefault();

        trailer = new CharTextRecord2();
    }

    // Required overrides.
    @Override
    public final void onReleased() {
        CurrencyData.releaseList(entries);

        if (entries != null) {
            entries.release();
            entries = null;
        }
        if (trailer != null) {
            trailer.release();
            trailer = null;
        }
    }

    public final boolean readFrom(ByteArraySource bas) {
        boolean bRet = true;

        CurrencyData.readCount(bas); // Leading value is not used.
        count = CurrencyData.readCount(bas);

        for (int i = 0; i < count; ++i) {
            CellRecord2 record = new CellRecord2();
            if (bRet) {
                bRet = record.readFrom(bas);
            }
            CurrencyData.addEntry(entries, record, false);
        }

        // The trailer is read only when every cell read succeeded; otherwise it stays as
        // constructed and false is returned.
        if (bRet) {
            bRet = trailer.readChars(bas);
        }

        return bRet;
    }
}
