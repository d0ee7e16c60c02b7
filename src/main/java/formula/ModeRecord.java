package formula;

// ---------------------------------------------------------------------------
// Concrete fixed-size record carrying a single 32-bit mode value.
// ---------------------------------------------------------------------------
public final class ModeRecord extends FixedSizeRecord
{
    /** The mode value read from the data stream. */
    public int mode = 0;

    // -----------------------------------------------------------------------
    // Constructs a ModeRecord with a default mode value of zero.
    // -----------------------------------------------------------------------
    public ModeRecord() {
        super();
        this.mode = 0;
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        this.mode = CurrencyData.readInt32(reader); 
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        result += 4;
        return result;
    }
}
