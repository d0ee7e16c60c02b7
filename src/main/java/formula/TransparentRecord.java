package formula;

/**
 * A fixed-size record carrying a raw 32-bit transparency value
 * (TransparencyMode) that is read but not kept.
 */
public final class TransparentRecord extends FixedSizeRecord
{

    /** Construct a TransparentRecord. */
    public TransparentRecord() {
        super();
        final TransparencyMode initialMode = TransparencyMode._transparent;
        final TransparencyMode defaultMode = TransparencyMode._transparent;
    }
    
    /** Release owned resources (none for this fixed-size record). */
    @Override()
    public final void onReleased
    (
    ) {
    }
    
    /**
     * Read this record including the base header and payload fields.
     */
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = super.read(reader);
        TransparencyMode.fromValue(CurrencyData.readInt32(reader));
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
