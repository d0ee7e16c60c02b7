/*
 * Adds no fields, reading or sizing to PrefixedChunkRecord; it defines only a constructor and an
 * empty onReleased, so read and size3 come from the base.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete PrefixedChunkRecord-derived record adding nothing to its base.
// ---------------------------------------------------------------------------
public final class VoidRecord extends PrefixedChunkRecord
{
    // -----------------------------------------------------------------------
    // Constructs a VoidRecord.
    // -----------------------------------------------------------------------
    public VoidRecord() {
        super();
    }
    
    /**
     * There is nothing of its own to free.
     */
    @Override()
    public final void onReleased() {
    }
}
