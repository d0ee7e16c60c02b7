/*
 * Wraps one owned IntPairAtom named font after the base fixed-size part. read fills it through
 * readFrom only when the base read succeeded, onReleased releases and nulls it, and size3 adds 8
 * bytes for it.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record holding one IntPairAtom sub-structure.
// ---------------------------------------------------------------------------
public final class ExtentRecord extends FixedSizeRecord
{

    public IntPairAtom font  = null;

    // -----------------------------------------------------------------------
    // Constructs an empty ExtentRecord.
    // -----------------------------------------------------------------------
    public ExtentRecord() {
        super();
        // Created up front so that read can fill it in place.
        this.font   = new IntPairAtom();
    }
    
    @Override()
    public final void onReleased() {
        if (this.font != null) {
            this.font.release();
            this.font = null;
        }
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        if (result) {
            // The atom's own outcome is not checked; read returns only the base result.
            this.font.readFrom(reader);
        }
        return result;
    }
    
    @Override()
    public final int size3() {
        // Eight bytes for the atom on top of the base size.
        return super.size3() + 8;
    }
}
