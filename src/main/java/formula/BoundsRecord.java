/*
 * Keeps the first two of three consecutive readInt32 values and discards the third, so the stream
 * always moves past all three.
 */
package formula;

/**
 * Record holding two values followed by a skipped field.
 *
 */
public final class BoundsRecord extends DocumentLayoutHelper
{
    public int width;
    public int height;

    /**
     * Constructor.
     */
    public BoundsRecord()
    {
        super();
        width = 0;
        height = 0;
    }
    
    @Override
    public final void onReleased()
    {
    }
    
    /**
     * Always returns true; no read here reports a short or failed read.
     */
    public final boolean read(DataReader stream)
    {
        boolean success = true;

        width = CurrencyData.readInt32(stream);
        height = CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        return success;
    }
    
} // class BoundsRecord
