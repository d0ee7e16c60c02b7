/*
 * Reads a fixed-size record whose body is one discarded 32-bit value, two lengths and a byte array
 * as long as their sum, then reports its serialised size from those same lengths, so size3
 * reflects the payload only after read has run.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record containing a skipped 32-bit value, two sizes and a raw
// byte blob of their combined length.
// ---------------------------------------------------------------------------
public final class DataBlobRecord extends FixedSizeRecord
{
    private int    sizeA    = 0;
    private int    sizeB    = 0;
    private byte[] data     = null;
    
    // -----------------------------------------------------------------------
    // Constructs an empty DataBlobRecord.
    // -----------------------------------------------------------------------
    public DataBlobRecord() {
        super();
        this.sizeA        = 0;
        this.sizeB        = 0;
        this.data         = null;
    }
    
    @Override()
    public final void onReleased() {
        this.data = null;
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        CurrencyData.readInt32(reader);
        this.sizeA   = CurrencyData.readInt32(reader);
        this.sizeB   = CurrencyData.readInt32(reader);
        // Rejects negative lengths and any pair whose sum would overflow int (for example sizeA =
        // Integer.MAX_VALUE with sizeB = 1) before allocating the blob.
        if (this.sizeA < 0 || this.sizeB < 0 || this.sizeA > Integer.MAX_VALUE - this.sizeB) {
            return false;
        }
        this.data    = new byte[this.sizeA + this.sizeB];
        CurrencyData.readFully(reader, this.data, 0, this.sizeA + this.sizeB, true);
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // The three 4-byte fields are the skipped value, sizeA and sizeB; before any read both
        // lengths are zero, so only the base size plus 12 is counted.
        result += 4;
        result += 4;
        result += 4;
        result += (this.sizeA + this.sizeB);
        return result;
    }
}
