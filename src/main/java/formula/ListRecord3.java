/*
 * Wraps one owned ByteTripleRecord after the base fixed-size part. read fills it only when the
 * base read succeeded, onReleased releases and nulls it, and size3 counts 4 bytes for it.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record holding one ByteTripleRecord sub-structure.
// ---------------------------------------------------------------------------
public final class ListRecord3 extends FixedSizeRecord
{
    private ByteTripleRecord list = null;

    // -----------------------------------------------------------------------
    // Constructs an empty ListRecord3.
    // -----------------------------------------------------------------------
    public ListRecord3() {
        // Created here so that read can fill it in place.
        this.list   = new ByteTripleRecord();

    }
    
    @Override()
    public final void onReleased() {
        if (this.list != null) {
            this.list.release();
            this.list = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        if (result) {
            // The sub-record's own result is not kept; read returns the base result.
            this.list.read(reader);
        }
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // The 4 bytes counted for the ByteTripleRecord.
        result += 4;
        return result;
    }

}
