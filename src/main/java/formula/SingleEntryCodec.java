/*
 * Table codec whose rows are EntryHolder objects; each row's reading and writing is handed to the
 * CharRunProperties entry held in that row.
 */
package formula;

final class SingleEntryCodec extends TableReader {
    public SingleEntryCodec() {
        rowFlags = '\n';
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final IndexedValue createRow(ByteArraySource recordInput, int i) {
        // The row length is ignored, and every row starts as an empty holder that readRow fills
        // afterwards.
        return new EntryHolder();
    }

    @Override
    public final boolean readRow(ByteArraySource recordInput, IndexedValue indexedValue) {
        return ((EntryHolder) indexedValue).entry.readFrom(recordInput);
    }

    @Override
    public final boolean matchRow(ByteArrayWriter byteArrayWriter, IndexedValue indexedValue) {
        return ((EntryHolder) indexedValue).entry.canWrite(byteArrayWriter);
    }
}
