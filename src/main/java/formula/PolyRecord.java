/*
 * Reads, after the StubRecordTwo base, two 32-bit words, then a count and that many
 * ThreeByteRecord items, which are collected in a ValueList. The two words are held only in
 * locals. size3 counts 12 bytes for the three words plus 3 bytes per item in the list.
 */
package formula;

// ---------------------------------------------------------------------------
// Record containing two 32-bit header fields and a count-prefixed list of
// three-byte items.
// ---------------------------------------------------------------------------
public final class PolyRecord  extends StubRecordTwo
{
    private int count = 0;
    private ValueList list = null;

    // -----------------------------------------------------------------------
    // Constructs an empty PolyRecord.
    // -----------------------------------------------------------------------
    public PolyRecord() {
        this.count = 0;
        // The list is created here and freed in onReleased.
        this.list  = CurrencyData.newDefault();
    }
   
    @Override()
    public final void onReleased() {
        // The items are released before the list itself is released and nulled.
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
        // These two values are read to move the reader forward and are not kept.
        final int elementCount  = CurrencyData.readInt32(reader);
        final int pointCount    = CurrencyData.readInt32(reader);
        this.count = CurrencyData.readInt32(reader);
        // A count of zero or less adds no items.
        for (int index = 0; index < this.count; index++) {
            final ThreeByteRecord  item = new ThreeByteRecord();
            // After a failed base read, items are still created and added but not read.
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
        result +=  4;
        result +=  4;
        result +=  4;
        final int size  = CurrencyData.sizeOf(this.list);
        for (int index = 0; index < size; index++) {
            CurrencyData.touchItem(this.list, index);
            // Three bytes per item, so 10 items add 30 on top of the 12 header bytes and the base
            // size.
            result += 3;
        }
        return result;
    }
    
}
