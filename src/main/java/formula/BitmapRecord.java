/*
 * Reads a record whose two byte blobs sit at offsets measured from the record start. read notes
 * that start position and lets the base record read its part. It then reads thirteen 32-bit
 * fields, keeping eight of them, and seeks to each blob to copy it into one combined array. size3
 * reports the record as ending where the second blob ends.
 */
package formula;

// ---------------------------------------------------------------------------
// Record storing two byte blobs, each located by an offset and a size
// relative to the start of the record.
// ---------------------------------------------------------------------------
public final class BitmapRecord extends BaseRecord
{
    public int reserved1 = 0;
    public int reserved2 = 0;
    public int reserved3 = 0;
    public int reserved4 = 0;
    public int offset1 = 0;
    public int size1 = 0;
    public int offset2 = 0;
    public int size2 = 0;
    /**
     * Holds the first blob in indexes 0 to size1 - 1 and the second blob right after it.
     */
    public byte[] data = null;
    
    // -----------------------------------------------------------------------
    // Constructs a BitmapRecord.
    // -----------------------------------------------------------------------
    public BitmapRecord() {
        super();
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        // Captured before the base read so that offset1 and offset2 can be turned into absolute
        // reader positions.
        int basePos = reader.position();
  
        result = super.read(reader);
        // The first two and the last three 32-bit fields in this run are read only to move past
        // them.
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        this.reserved1  = CurrencyData.readInt32(reader);
        this.reserved2  = CurrencyData.readInt32(reader);

        this.reserved3  = CurrencyData.readInt32(reader);
        this.reserved4  = CurrencyData.readInt32(reader);
        this.offset1    = CurrencyData.readInt32(reader);
        this.size1      = CurrencyData.readInt32(reader);
        this.offset2    = CurrencyData.readInt32(reader);
        this.size2      = CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        
        // Rejects negative sizes, and pairs whose sum would pass Integer.MAX_VALUE (for example
        // 2000000000 and 200000000), before anything is allocated; on this return data keeps its
        // earlier value.
        if (this.size1 < 0 || this.size2 < 0 || this.size1 > Integer.MAX_VALUE - this.size2) {
            return false;
        }
        this.data   = new byte[this.size1 + this.size2];
        // Seeks are absolute, so each blob is found from the saved start, not from where the
        // header fields ended.
        reader.seek(basePos + this.offset1);
        result = CurrencyData.readFully(reader, this.data, 0, this.size1, true) && result;
        reader.seek(basePos + this.offset2);
        // Each copy's result is combined with the earlier result, so a failed copy of either blob
        // makes read return false.
        result = CurrencyData.readFully(reader, this.data, this.size1, this.size2, true) && result;
        return result;
    }
    
    @Override()
    public final int size3() {
        super.size3();
        // For offset2 120 and size2 40 this returns 160; the value from the base size3 call is not
        // added.
        return this.offset2 + this.size2;
    }

}
