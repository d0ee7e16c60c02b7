/*
 * Reads a QuadIntRecord base, then a ByteTripleRecord header, two 32-bit words, a ChildList and a
 * second ByteTripleRecord. Seven 32-bit fields follow that place two byte blobs by offset and size
 * from the record start, and both blobs are copied into one array. The three sub-records are owned
 * and released by onReleased. A failed step stops the later sub-record reads, but the plain 32-bit
 * fields are still read, and the returned result reflects only the base and sub-record steps.
 */
package formula;

// ---------------------------------------------------------------------------
// QuadIntRecord-derived record holding a header, a child list, a trailing
// sub-structure and two byte blobs located by offset and size.
// ---------------------------------------------------------------------------
public final class ComplexRecord  extends QuadIntRecord
{
    /**
     * Each of the three sub-records is created in the constructor and filled in place by read.
     */
    private  ByteTripleRecord header = null;
    private  ChildList child = null;
    private  ByteTripleRecord list = null;
    public int reserved1 = 0;
    public int reserved2 = 0;
    public int reserved3 = 0;
    public int reserved4 = 0;
    public int offset1 = 0;
    public int size1 = 0;
    public int offset2 = 0;
    public int size2 = 0;
    public byte[] data = null;

    // -----------------------------------------------------------------------
    // Constructs an empty ComplexRecord.
    // -----------------------------------------------------------------------
    public ComplexRecord() {
        this.header = new ByteTripleRecord();
        this.child  = new ChildList();
        this.list   = new ByteTripleRecord();

    }
    
    @Override()
    public final void onReleased() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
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
        
        // Position before the base read; offset1 and offset2 are added to it to find the blobs.
        final int tstart1 = reader.position();
        result = super.read(reader);
        if (result) {
            result = this.header.read(reader);
        }
        // These two words are read whatever result is at this point.
        this.reserved1  = CurrencyData.readInt32(reader);
        this.reserved2  = CurrencyData.readInt32(reader);
        // Each sub-read runs only while everything before it succeeded, and its result becomes the
        // new result.
        if (result) {
            result = this.child.read(reader);
        }
        if (result) {
            result = this.list.read(reader);
        }
        // Skipped word that comes before the blob locator fields.
        CurrencyData.readInt32(reader); 
        this.offset1  = CurrencyData.readInt32(reader);
        this.size1  = CurrencyData.readInt32(reader);
        this.offset2  = CurrencyData.readInt32(reader);
        this.size2  = CurrencyData.readInt32(reader);
        this.reserved3 = CurrencyData.readInt32(reader);
        this.reserved4 = CurrencyData.readInt32(reader);
        // Negative sizes, or a sum above Integer.MAX_VALUE, end the read with false before any
        // allocation.
        if (this.size1 < 0 || this.size2 < 0 || this.size1 > Integer.MAX_VALUE - this.size2) {
            return false;
        }
        this.data  = new byte[this.size1 + this.size2];
        // For a start of 1000 and offset1 64, the first blob is read from position 1064 into
        // data[0] up to data[size1 - 1].
        reader.seek(tstart1 + this.offset1);
        CurrencyData.readFully(reader, this.data, 0, this.size1, true);
        // The second blob is placed right after the first in data, at index size1.
        reader.seek(tstart1 + this.offset2);
        CurrencyData.readFully(reader, this.data, this.size1, this.size2, true);
        return result;
    }
    
    @Override()
    public final int size3() {
        super.size3();  
        // The size is where the second blob ends, measured from the record start; the base size is
        // computed but not added.
        return this.offset2 + this.size2;
    }
}
