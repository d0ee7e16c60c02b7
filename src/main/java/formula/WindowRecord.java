/*
 * Holds one public, owned IntPairRecord after the base fixed-size record. read fills it only if
 * the base read succeeded, and onReleased releases it and nulls the field.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record holding one IntPairRecord sub-structure.
// ---------------------------------------------------------------------------
public final class WindowRecord extends FixedSizeRecord
{
    public IntPairRecord brush = null;
    
    // -----------------------------------------------------------------------
    // Constructs an empty WindowRecord.
    // -----------------------------------------------------------------------
    public WindowRecord() {
        super();
        // Created in the constructor so that read can fill it in place.
        this.brush = new IntPairRecord();
    }
    
    @Override()
    public final void onReleased() {
        if (this.brush != null) {
            // After release the field is null, so a second call skips it.
            this.brush.release();
            this.brush = null;
        }
    }
  
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        result = super.read(reader);
        if (result) {
            // The IntPairRecord's own read result is ignored; only the base result is returned.
            this.brush.read(reader);
        }
       return result;
    }
    
    @Override()
    public final int size3() {
        super.size3();
        return 8;
    }
}
