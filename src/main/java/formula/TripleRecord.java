/*
 * Consumes three readInt32 values and keeps none; read always returns true, so it only moves the
 * stream past this data.
 */
package formula;

/**
 * Record holding three 32-bit integers.
 *
 */
public final class TripleRecord extends DocumentLayoutHelper
{
    /**
     * Constructor.
     */
    public TripleRecord()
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
        CurrencyData.readInt32(stream);

        return success;
    }
    
} // class TripleRecord
