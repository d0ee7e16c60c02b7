package formula;

// ---------------------------------------------------------------------------
// Concrete fixed-size record carrying a 32-bit indexed colour value.
// ---------------------------------------------------------------------------
public final class ColorIndexRecord extends FixedSizeRecord
{
    /** The colour index value read from the data stream. */
    public int colorIndex = 0;

    // -----------------------------------------------------------------------
    // Constructs a ColorIndexRecord with a colour index of zero.
    // -----------------------------------------------------------------------
    public ColorIndexRecord() {
        super();
        this.colorIndex = 0;
    }
    
    /** Release owned resources (none for this fixed-size record). */
    @Override()
    public final void onReleased
    (
    ) {
    }
    
    /**
     * Read this record including the base header and the colour index field.
     */
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = super.read(reader);
        this.colorIndex = CurrencyData.readInt32(reader);
        return result;
    }
    
    /**
     * Return the serialised size of this record including base header.
     */
    @Override()
    public final int size3() {
        int total = 0;
        total += super.size3();
        total += 4;
        return total;
    }
}
