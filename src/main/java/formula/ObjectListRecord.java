/*
 * Reads a 32-bit count and then that many WordRecord2 items into a ValueList, all after the base
 * fixed-size record. Each item is added to the list even when it was not read. size3 counts 4
 * bytes for the count and 8 bytes per list entry.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record holding a count-prefixed list of WordRecord2 items.
// ---------------------------------------------------------------------------
public final class ObjectListRecord  extends FixedSizeRecord
{
    /**
     * The count as read from the stream; size3 uses the list's length instead.
     */
    private int count = 0;
    private ValueList list = null;

    // -----------------------------------------------------------------------
    // Constructs an empty ObjectListRecord.
    // -----------------------------------------------------------------------
    public ObjectListRecord() {
        this.count = 0;
        // The list is created here and released in onReleased.
        this.list  = CurrencyData.newDefault();
    }
    
    @Override()
    public final void onReleased() {
        // The items are released through releaseList before the list itself is released and
        // nulled.
        CurrencyData.releaseList(this.list);
        if (this.list != null) {
            this.list.release();
            this.list = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        result = super.read(reader);
        this.count = CurrencyData.readInt32(reader);
        // A count of zero or less adds no items.
        for (int index = 0; index < this.count; index++) {
            final WordRecord2 item = new WordRecord2();
            // Once the base read has failed, items are still created and added but left unread.
            if (result) {
                item.read(reader);
            }
            CurrencyData.addItem(this.list, item, false);
        }
        return result;
    }

    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        result += 4;
        final int size  = CurrencyData.sizeOf(this.list);
        for (int index = 0; index < size; index++) {
            CurrencyData.touchItem(this.list, index);
            // Eight bytes per item, so a list of 3 adds 24.
            result += 8;
        }
        return result;
    }
    
}
