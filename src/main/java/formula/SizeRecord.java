/*
 * Consumes two readInt32 values without keeping them; read always returns true and only moves the
 * stream forward.
 */
package formula;

/**
 * Record describing a size.
 *
 */
public final class SizeRecord extends DocumentLayoutHelper
{
    /**
     * Constructor.
     */
    public SizeRecord()
    {
        super();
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
        return success;
    }
    
} // class SizeRecord
