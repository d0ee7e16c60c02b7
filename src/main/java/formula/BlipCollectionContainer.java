/*
 * Keeps a list of BlipEntityRecord children. On read it fills the list until the body length in
 * style is used up, and on write it emits the children in list order. getCount adds each child's
 * count to the base count, and onReleased hands the list to CurrencyData.releaseList before
 * releasing the list itself.
 */
package formula;

final class BlipCollectionContainer extends LineStyle {
    private ValueList entries = null;

    public BlipCollectionContainer() {
        super((byte) 15, (char) 0, (char) RecordTypes.RT_BlipCollection9.code);
        this.entries = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        // releaseList runs while the field is still set; nulling the field afterwards makes a
        // second onReleased skip the list's own release.
        CurrencyData.releaseList(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        boolean result = true;
        // Read child entries until the record's length has been consumed.
        int remaining = style.length;
        while (remaining > 0) {
            BlipEntityRecord entry = new BlipEntityRecord();
            // The entry joins the list before it is read, so an entry that fails to read stays in
            // the list.
            CurrencyData.addItem(this.entries, entry, false);
            int before = source.position;
            result = result && entry.readContents(source, context);
            if (!result) {
                break;
            }
            // Only the bytes the entry actually consumed are subtracted; an entry that overshoots
            // drives remaining below zero and ends the loop.
            remaining -= source.position - before;
        }
        return result;
    }

    @Override
    public final int getCount() {
        int total = super.getCount();
        int count = CurrencyData.countOf(this.entries);
        for (int i = 0; i < count; ++i) {
            BlipEntityRecord entry = (BlipEntityRecord) CurrencyData.itemAt(this.entries, i);
            int entrySize = entry.getCount();
            total += entrySize;
        }
        return total;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        boolean result = true;
        int count = CurrencyData.countOf(this.entries);
        for (int i = 0; i < count; ++i) {
            BlipEntityRecord entry = (BlipEntityRecord) CurrencyData.itemAt(this.entries, i);
            result = result && entry.writeContents(writer, context);
        }
        return result;
    }
}
