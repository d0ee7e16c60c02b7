package formula;

// ---------------------------------------------------------------------------
// Fixed-size record carrying a single 32-bit count value.
// ---------------------------------------------------------------------------
public final class CountRecord2 extends FixedSizeRecord
{
    /** The count value read from the data stream. */
    public int count = 0;

    // -----------------------------------------------------------------------
    // Constructs a CountRecord2 with a default count of zero.
    // -----------------------------------------------------------------------
    public CountRecord2() {
        super();
        this.count = 0;
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        this.count = CurrencyData.readInt32(reader);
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
