/*
 * Reads width, height, four reserved words, two offset-size pairs, a DibColorUsage value, flags,
 * colour usage and planes. It then copies two byte blobs, found at offsets from the record start,
 * into one array. Unlike the other blob records, it also checks that each copy left the reader
 * exactly at the end of its blob, and returns false if not. size3 treats the end of the second
 * blob as the end of the record.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete ExtendedRecord2-derived record storing a variable-length byte array
// payload.
// ---------------------------------------------------------------------------
public final class DibRecord extends BaseRecord
{
    /**
     * Filled by read after the base record in this order: width, height, reserved1 to reserved4,
     * offset1, size1, offset2, size2, one value that is not kept, flags, colorUsage and planes.
     */
    public int width = 0;
    public int height = 0;
    public int colorUsage = 0;
    public int planes = 0;
    public int flags;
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
    // Constructs an empty DibRecord.
    // -----------------------------------------------------------------------
    public DibRecord() {
        super();
        final DibColorUsage initialUsage = DibColorUsage._dib_rgb_colors;
        this.flags = 0;
        this.width      = 0;
        this.height     = 0;
        this.colorUsage = 0;
        this.planes     = 0;
        final DibColorUsage defaultUsage = DibColorUsage._dib_rgb_colors;
        this.flags      = 0;
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        // Start of the record; both blob offsets and both position checks are measured from it.
        final int tstart = reader.position();
        result = super.read(reader);
        this.width      = CurrencyData.readInt32(reader);
        this.height     = CurrencyData.readInt32(reader);
        this.reserved1 = CurrencyData.readInt32(reader);
        this.reserved2 = CurrencyData.readInt32(reader);
        this.reserved3 = CurrencyData.readInt32(reader);
        this.reserved4 = CurrencyData.readInt32(reader);
        this.offset1= CurrencyData.readInt32(reader);
        this.size1= CurrencyData.readInt32(reader);
        this.offset2= CurrencyData.readInt32(reader);
        this.size2= CurrencyData.readInt32(reader);
        // This word goes through DibColorUsage.fromValue and the result is not stored; only the
        // reader moves on.
        DibColorUsage.fromValue(CurrencyData.readInt32(reader));
        this.flags      = CurrencyData.readInt32(reader);
        this.colorUsage = CurrencyData.readInt32(reader);
        this.planes     = CurrencyData.readInt32(reader);
        // Guards against negative sizes and sums beyond Integer.MAX_VALUE before the array is
        // allocated.
        if (this.size1 < 0 || this.size2 < 0 || this.size1 > Integer.MAX_VALUE - this.size2) {
            return false;
        }
        this.data  = new byte[this.size1 + this.size2];
        reader.seek(tstart + this.offset1);
        CurrencyData.readFully(reader, this.data, 0, this.size1, true);
        // With start 500, offset1 40 and size1 100, the reader must be at 640 afterwards; any
        // other position turns result false.
        result = result && reader.position() == tstart + this.offset1 + this.size1;
        reader.seek(tstart + this.offset2);
        CurrencyData.readFully(reader, this.data, this.size1, this.size2, true);
        // The same check for the second blob, which is copied into data from index size1.
        result = result && reader.position() == tstart + this.offset2 + this.size2;
        return result;
    }
    
    @Override()
    public final int size3() {
        super.size3();  
        // Returns offset2 + size2, for example 300 + 50 = 350; the value from the base size3 call
        // is not used.
        return this.offset2 + this.size2;
    }
}
