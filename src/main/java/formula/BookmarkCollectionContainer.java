/*
 * Reads a BookmarkSeedAtom followed by BookmarkEntityContainer children and writes them back in
 * the same order. The seed atom and the list both belong to this container and are released by it.
 */
package formula;

final class BookmarkCollectionContainer extends LineStyle {
    private BookmarkSeedAtom seedAtom = null;
    private ValueList entries = null;

    public BookmarkCollectionContainer() {
        super((byte) 15, (char) 0, (char) RecordTypes.RT_BookmarkCollection.code);
        this.seedAtom = new BookmarkSeedAtom();
        this.entries = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (this.seedAtom != null) {
            this.seedAtom.release();
            this.seedAtom = null;
        }
        CurrencyData.releaseList(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        // before is taken ahead of the seed atom, so the seed's bytes count toward style.length as
        // well.
        int before = source.position;
        boolean result = this.seedAtom.readContents(source, context);
        // Read bookmark entities until the record's length has been consumed.
        while (source.position - before < style.length) {
            BookmarkEntityContainer mark = new BookmarkEntityContainer();
            // The entity is added before it is read, so one that fails to read remains in the
            // list.
            CurrencyData.addItem(this.entries, mark, false);
            result = result && mark.readContents(source, context);
            if (!result) {
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        // The seed atom is always written first, even when the list is empty.
        boolean out = this.seedAtom.writeContents(writer, context);
        int count = CurrencyData.countOf(this.entries);
        for (int i = 0; i < count; ++i) {
            BookmarkEntityContainer entry = (BookmarkEntityContainer) CurrencyData.itemAt(this.entries, i);
            // After a failed write, && skips the remaining entities and the method returns false.
            out = out && entry.writeContents(writer, context);
        }
        return out;
    }
}
