/*
 * Wraps one owned IntPairRecord after the base fixed-size part. read fills it only when the base
 * read succeeded, onReleased releases and nulls it, and size3 adds 8 bytes for it.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record holding one IntPairRecord brush sub-structure.
// ---------------------------------------------------------------------------
public final class BrushRecord extends FixedSizeRecord
{
    private IntPairRecord brush = null;

    // -----------------------------------------------------------------------
    // Constructs an empty BrushRecord.
    // -----------------------------------------------------------------------
    public BrushRecord() {
        // Created here so that read can fill the existing object.
        this.brush  = new IntPairRecord();
    }
    
    @Override()
    public final void onReleased() {
        // After the release the field is null, so a repeated call skips it.
        if (this.brush != null) {
            this.brush.release();
            this.brush = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        // The sub-record's own result is ignored; only the base result decides the return value.
        if (result) {
            this.brush.read(reader);
        }
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // The brush sub-record's 8 bytes.
        result += 8;
        return result;
    }

}
