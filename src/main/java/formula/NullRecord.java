/*
 * Adds no data to PrefixedChunkRecord: read and size3 return the base results unchanged, and
 * onReleased frees nothing.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete PrefixedChunkRecord-derived record whose size3 includes only the
// base record.
// ---------------------------------------------------------------------------
public final class NullRecord extends PrefixedChunkRecord
{
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        // The base read decides both the bytes consumed and the returned result.
        result = super.read(reader);
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result = super.size3();  
        return result;
    }
}
