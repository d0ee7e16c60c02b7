package formula;

/**
 * Record of which a single integer value is kept.
 *
 */
public final class VersionRecord extends DocumentLayoutHelper
{
    public int value;

    /**
     * Constructor.
     */
    public VersionRecord()
    {
        super();
        value = 0;
    }
    
    @Override
    public final void onReleased()
    {
    }

    public final boolean read(DataReader stream)
    {
        boolean success = true;

        CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        value = CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        return success;
    }
    
} // class VersionRecord
