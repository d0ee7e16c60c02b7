/*
 * Reads a chunk record followed by two owned sub-records, an IntPairRecord and then a
 * ByteTripleRecord; onReleased releases both and nulls the fields. Both sub-reads run only if the
 * base chunk read succeeded, and their own results are not folded into the returned value. size3
 * counts 8 bytes for the first and 4 for the second on top of the base size.
 */
package formula;

// ---------------------------------------------------------------------------
// Chunk record holding a brush (IntPairRecord) and a pen (ByteTripleRecord).
// ---------------------------------------------------------------------------
public final class BrushPenRecord extends ChunkRecord
{
    private IntPairRecord brush = null;
    private ByteTripleRecord pen   = null;

    // -----------------------------------------------------------------------
    // Constructs an empty BrushPenRecord.
    // -----------------------------------------------------------------------
    public BrushPenRecord() {
        // Both sub-records are created up front so that read can fill them in place.
        this.brush  = new IntPairRecord();
        this.pen    = new ByteTripleRecord();

    }
    
    @Override()
    public final void onReleased() {
        // The null checks make a second release call do nothing.
        if (this.brush != null) {
            this.brush.release();
            this.brush = null;
        }
        if (this.pen != null) {
            this.pen.release();
            this.pen = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        // If the base read fails, neither sub-record is read and the reader stays where the base
        // left it.
        if (result) {
            this.brush.read(reader);
        }
        if (result) {
            this.pen.read(reader);
        }
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // Eight bytes for the IntPairRecord and four for the ByteTripleRecord, in read order.
        result += 8;
        result += 4;
        return result;
    }

}
