/*
 * Consumes two readInt32 values and keeps neither; read always returns true, so it only moves the
 * stream past this pair.
 */
package formula;

/**
 * Record holding two 32-bit integers.
 *
 */
public final class PairRecord4 extends DocumentLayoutHelper
{
    /**
     * Constructor.
     */
    public PairRecord4()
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
    
} // class PairRecord4
