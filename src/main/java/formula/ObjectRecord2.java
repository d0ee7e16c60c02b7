/*
 * Wraps one public, owned ByteTripleRecord after the base fixed-size part. read fills it only when
 * the base read succeeded, onReleased releases and nulls it, and size3 counts 4 bytes for it.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record containing one ByteTripleRecord sub-structure.
// ---------------------------------------------------------------------------
public final class ObjectRecord2 extends FixedSizeRecord
{
    /**
     * Public, so callers can reach the sub-record directly after read.
     */
    public  ByteTripleRecord item  = null;
    
    // -----------------------------------------------------------------------
    // Constructs an empty ObjectRecord2.
    // -----------------------------------------------------------------------
    public ObjectRecord2() {
        super();
        // Created in the constructor so that read can fill it in place.
        this.item       = new ByteTripleRecord();
    }
    
    @Override()
    public final void onReleased() {
        if (this.item != null) {
            this.item.release();
            this.item = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        result = super.read(reader);
        if (result) {
            // The item's own read result is ignored.
            this.item.read(reader);
        }
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // Four bytes for the ByteTripleRecord item.
        result += 4;
        return result;
    }
}
