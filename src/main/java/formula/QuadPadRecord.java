package formula;

/**
 * A fixed-size record followed by four unused 32-bit slots.
 */
public final class QuadPadRecord extends FixedSizeRecord
{

    /** Construct an empty QuadPadRecord. */
    public QuadPadRecord() {
        super();
    }
    
    /** Release owned resources (none for this fixed-size record). */
    @Override()
    public final void onReleased
    (
    ) {
    }
    
    /**
     * Read this record including the base header and the padding fields.
     */
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = super.read(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
        CurrencyData.readInt32(reader);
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
        total += 4;
        total += 4;
        total += 4;
        return total;
    }
}
