/*
 * Reads a chunk record followed by two owned, public parts: an IntQuadRecord header read through
 * read, and an IntPairAtom body read through readFrom. Both parts are read only if the base chunk
 * read succeeded. onReleased releases and nulls both. size3 adds 16 bytes for the header and 8 for
 * the body.
 */
package formula;

// ---------------------------------------------------------------------------
// Chunk record holding a header (IntQuadRecord) and a pair-atom body
// (IntPairAtom).
// ---------------------------------------------------------------------------
public final class PairRecord3 extends ChunkRecord
{
    public IntQuadRecord   header = null;
    public IntPairAtom     body   = null;
    
    // -----------------------------------------------------------------------
    // Constructs a record with a header (IntQuadRecord) and a pair atom body
    // (IntPairAtom), both owned by this record.
    // -----------------------------------------------------------------------
    public PairRecord3() {
        // Both parts are created up front so that read can fill them in place.
        this.header = new IntQuadRecord();
        this.body   = new IntPairAtom();
    }
    
    @Override()
    public final void onReleased
    (
    ) {
        // Null checks make repeated release calls skip parts that are already gone.
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.body != null) {
            this.body.release();
            this.body = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        result = super.read(reader);
        // The header and body results are not combined into the returned value.
        if (result) {
            this.header.read(reader);
        }
        if (result) {
            this.body.readFrom(reader);
        }
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();  
        // Sixteen bytes for the header, followed by the body's 8.
        result += 16;
        result +=  8;
        return result;
    }

}
