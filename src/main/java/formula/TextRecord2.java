/*
 * Reads a QuadIntRecord base, three 32-bit words, an owned ChildList and an owned
 * ByteTripleRecord. It then reads seven 32-bit fields that place two byte blobs at offsets from
 * the record start, and copies both blobs into one array. Unlike the similar records, it returns
 * false as soon as the base or a sub-record read fails, before the blob locators are read.
 * onReleased releases both sub-records, and size3 treats the second blob's end as the record's
 * end.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete QuadIntRecord-derived record storing a variable-length byte array payload.
// ---------------------------------------------------------------------------
public final class TextRecord2 extends QuadIntRecord
{
    public int flags = 0;
    /**
     * Public and created in the constructor; read fills it in place.
     */
    public ChildList child = null;
    private ByteTripleRecord list = null;
    public int reserved1 = 0;
    public int reserved2 = 0;
    public int offset1 = 0;
    public int size1 = 0;
    public int offset2 = 0;
    public int size2 = 0;
    public int reserved3 = 0;
    public int reserved4 = 0;
    public byte[] data = null;
    
    // -----------------------------------------------------------------------
    // Constructs an empty TextRecord2.
    // -----------------------------------------------------------------------
    public TextRecord2() {
        super();
        this.flags = 0;
        this.child  = new ChildList();
        this.list   = new ByteTripleRecord();
    }
    
    @Override()
    public final void onReleased() {
        if (this.child != null) {
            this.child.release();
            this.child = null;
        }
        if (this.list != null) {
            this.list.release();
            this.list = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        // Start of the record; both blob offsets are added to it.
        final int tstart1 = reader.position();
        result = super.read(reader);
        // Read whatever the base result is.
        this.flags  = CurrencyData.readInt32(reader);
        this.reserved1 = CurrencyData.readInt32(reader);
        this.reserved2 = CurrencyData.readInt32(reader);
        // The ChildList is read only after a successful base read, and the ByteTripleRecord only
        // after a successful ChildList read.
        if (result) {
            result = this.child.read(reader);
        }
        if (result) {
            result = this.list.read(reader);
        }
        // An early return here leaves the offset, size and data fields as they were.
        if (!result) {
            return false;
        }
        // Skipped word that comes before the blob locators.
        CurrencyData.readInt32(reader);
        this.offset1  = CurrencyData.readInt32(reader);
        this.size1  = CurrencyData.readInt32(reader);
        this.offset2  = CurrencyData.readInt32(reader);
        this.size2  = CurrencyData.readInt32(reader);
        this.reserved3 = CurrencyData.readInt32(reader);
        this.reserved4 = CurrencyData.readInt32(reader);
        // Negative sizes, or a sum over Integer.MAX_VALUE, end the read before any allocation.
        if (this.size1 < 0 || this.size2 < 0 || this.size1 > Integer.MAX_VALUE - this.size2) {
            return false;
        }
        // When both sizes are zero, no array is made and data keeps its previous value, which is
        // null on a fresh record.
        if (this.size1 + this.size2 > 0) {
            this.data  = new byte[this.size1 + this.size2];
            // Offsets are relative to tstart1. For example, start 200 and offset1 80 seek to 280;
            // the second blob lands at index size1.
            reader.seek(tstart1 + this.offset1);
            CurrencyData.readFully(reader, this.data, 0, this.size1, true);
            reader.seek(tstart1 + this.offset2);
            CurrencyData.readFully(reader, this.data, this.size1, this.size2, true);
        }
        return result;
    }
    
    @Override()
    public final int size3() {
        super.size3();  
        // For offset2 90 and size2 30 the size is 120; the base value is not added.
        return this.offset2 + this.size2;
    }
}
