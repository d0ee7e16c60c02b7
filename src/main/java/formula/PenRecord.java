/*
 * Wraps one owned FixedFieldsRecord after the base fixed-size part. read fills it through readFrom
 * only when the base read succeeded, onReleased releases and nulls it, and size3 counts 24 bytes
 * for it.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record holding one FixedFieldsRecord pen sub-structure.
// ---------------------------------------------------------------------------
public final class PenRecord extends FixedSizeRecord
{
    private FixedFieldsRecord pen = null;

    // -----------------------------------------------------------------------
    // Constructs an empty PenRecord.
    // -----------------------------------------------------------------------
    public PenRecord() {
        // Created up front so that read can fill it in place.
        this.pen    = new FixedFieldsRecord();
    }
    
    @Override()
    public final void onReleased() {
        if (this.pen != null) {
            this.pen.release();
            this.pen = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        if (result) {
            // The pen's own result is not checked; read returns the base result.
            this.pen.readFrom(reader);
        }
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // Twenty-four bytes for the FixedFieldsRecord.
        result += 24;
        return result;
    }

}
